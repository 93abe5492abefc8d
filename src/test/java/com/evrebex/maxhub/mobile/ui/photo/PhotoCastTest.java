/*
 * Exercises the photo list, the photo browser and casting under Robolectric against in-process
 * old- and new-protocol displays. Each display's PhotoWindow records the bytes of each photo it
 * shows, the zooms it received and whether a photo is open. setUp grants storage and writes three
 * real images under DCIM with distinct modification times, so the list's order is known. Each test
 * connects with connectOld or connectNew, which also keep that display's window, then opens the
 * list with photoList and a photo with browse. Assertions compare the fetched bytes with the
 * files, and read the cast button's text and toasts.
 */
package com.evrebex.maxhub.mobile.ui.photo;

import static com.evrebex.maxhub.mobile.ui.Screens.asked;
import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.touch;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.evrebex.maxhub.host.DeviceMedia;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.host.display.PhotoWindow;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.business.photo.model.GroupFileInfo;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.screensharesdk.common.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The photo tile's list of the phone's photos, and a photo browsed and cast to the display,
 * which fetches it from the phone's HTTP server, over the old protocol (9/x commands) and the new
 * one (PhotoBrowseSender to the display's PhotoBrowseReceiver); then the list's and the cast's
 * branches.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest {
    private OldProtocolDisplay oldDisplay;
    private NewProtocolDisplay newDisplay;
    /**
     * Set by connectOld or connectNew, so the assertions read the same window whichever protocol
     * filled it.
     */
    private PhotoWindow window;
    /** The phone's photos, newest first. */
    private File[] photos;

    @Before
    public void setUp() throws Exception {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        // Granted before any screen opens, so the list reads storage without a prompt; the storage
        // test revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Modified at 3, 2 and 1 (times 1000_000 ms), so the array order c, b, a is newest first;
        // b is the PNG, the others JPEG.
        photos = new File[] {photo("Camera/c.jpg", 3), photo("Screenshots/b.png", 2), photo("Camera/a.jpg", 1)};
    }

    @After
    public void tearDown() {
        Screens.end(oldDisplay, newDisplay);
    }

    @Test
    public void thePhotoTileListsThePhonesPhotosNewestFirst() throws Exception {
        GridView grid = photoList(connectOld()).findViewById(R.id.photos_gridView);

        for (int i = 0; i < photos.length; i++) {
            // Item i of the grid's adapter must be photos[i], so the order follows modification
            // time across both folders.
            assertEquals(photos[i].getPath(), ((GroupFileInfo) grid.getAdapter().getItem(i)).getPath());
        }
    }

    @Test
    public void aTappedPhotoIsCastAndTheDisplayFetchesItOverTheOldProtocol() throws Exception {
        // Index 1 is b.png, so this cast carries a PNG.
        PhotoBrowseActivity browser = browse(photoList(connectOld()), 1);

        assertShownOnTheDisplay(1, photos[1]);
        assertTrue(oldDisplay.awaitEvent("9/1", 1, 1000));
        Screens.assertShown(browser, R.id.finish_photo_browse_button, browser.getString(R.string.text_end_cast));
    }

    @Test
    public void aTappedPhotoIsCastAndTheDisplayFetchesItOverTheNewProtocol() throws Exception {
        PhotoBrowseActivity browser = browse(photoList(connectNew()), 1);

        assertShownOnTheDisplay(1, photos[1]);
        Screens.assertShown(browser, R.id.finish_photo_browse_button, browser.getString(R.string.text_end_cast));
    }

    @Test
    public void multiSelectBrowsesJustThePickedPhotosAndFinishWithNoneShowsItsTip() throws Exception {
        PhotoListActivity list = photoList(connectOld());
        GridView grid = list.findViewById(R.id.photos_gridView);
        // Finish with nothing picked must show the no-selection tip.
        tap(list, R.id.photo_multi_select_button);
        tap(list, R.id.multi_select_finish_button);
        assertToast(list.getString(R.string.text_no_select_photos));

        // Positions 0 and 2 pick c.jpg and a.jpg and skip b.png, so the browser's second page is
        // photos[2].
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        tap(list, R.id.multi_select_finish_button);
        PhotoBrowseActivity browser = open(list, PhotoBrowseActivity.class);

        // The first picked is cast at once; paging goes to the other one, which is cast then.
        assertShownOnTheDisplay(1, photos[0]);
        ((ViewPager) browser.findViewById(R.id.photo_browse_viewpager)).setCurrentItem(1);
        assertShownOnTheDisplay(2, photos[2]);
    }

    @Test
    public void withoutStorageTheListAsksForItAndOnceRefusedShowsItsTip() throws Exception {
        // Storage is denied and the rationale flag set before the tile is tapped; the check reads
        // the latest dialog's message view.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity menu = connectOld();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        PhotoListActivity list = open(tap(menu, R.id.menu_photo_layout), PhotoListActivity.class);

        TextView tip = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(list.getString(R.string.tip_permisstion_storage), tip.getText().toString());
    }

    @Test
    public void aPhotoTheDisplayCannotShowClosesTheBrowserWithTheError() throws Exception {
        // Three non-image bytes make a file the display cannot show; writing them changed the
        // time, so it is reset to 2 * 1000_000 ms and b keeps its place.
        Files.write(photos[1].toPath(), new byte[] {'n', 'o', 't'});
        photos[1].setLastModified(2000_000L);
        PhotoBrowseActivity browser = browse(photoList(connectOld()), 1);

        waitFor("browser closed", browser::isFinishing);
        assertToast(browser.getString(R.string.error_photo_mirror));
        // Nothing reached the display's window.
        assertTrue(window.shown().isEmpty());
    }

    @Test
    public void withEveryWindowInUseTheCastEndsWithTheWindowLimit() throws Exception {
        Activity menu = connectNew();
        // Every window on the new-protocol display is taken before the photo is cast.
        window.setWindowsInUse(OldProtocolDisplay.MAX_WINDOW_COUNT);
        PhotoBrowseActivity browser = browse(photoList(menu), 0);

        // Polled: the button must return to the Cast label once the cast ends.
        waitFor("cast ended", () -> browser.getString(R.string.text_cast).equals(castButton(browser)));
        // The count the phone knows: a new-protocol display tells none at the connect.
        assertToast(browser.getString(R.string.error_exceed_limit_pre) + Config.getMaxWindowCount()
                + browser.getString(R.string.error_exceed_limit_suffix));
    }

    @Test
    public void zoomTravelsBothWaysOverTheOldProtocol() throws Exception {
        PhotoBrowseActivity browser = browse(photoList(connectOld()), 0);
        assertShownOnTheDisplay(1, photos[0]);

        // The method reference lets the shared helper push a zoom from this display type.
        assertZoomTravelsBothWays(browser, oldDisplay::zoomPhoto);
    }

    @Test
    public void zoomTravelsBothWaysOverTheNewProtocol() throws Exception {
        PhotoBrowseActivity browser = browse(photoList(connectNew()), 0);
        assertShownOnTheDisplay(1, photos[0]);

        assertZoomTravelsBothWays(browser, newDisplay::zoomPhoto);
    }

    @Test
    public void endCastAndTheDisplaysExitEndTheCastAndCastStartsItAgain() throws Exception {
        PhotoBrowseActivity browser = browse(photoList(connectOld()), 0);
        assertShownOnTheDisplay(1, photos[0]);

        // The first tap ends the cast; the second casts the same photo again, so it becomes the
        // window's second shown photo.
        tap(browser, R.id.finish_photo_browse_button);
        waitFor("photo closed", () -> !window.isOpen());
        assertEquals(browser.getString(R.string.text_cast), castButton(browser));
        tap(browser, R.id.finish_photo_browse_button);
        assertShownOnTheDisplay(2, photos[0]);
        // Ends the cast from the display side; the button must return to Cast with no tap on the
        // phone.
        oldDisplay.closePhoto();
        waitFor("cast ended", () -> browser.getString(R.string.text_cast).equals(castButton(browser)));
    }

    @Test
    public void backEndsTheCastAndALoadNoticeOnTheListStopsTheDisplaysPhoto() throws Exception {
        Activity menu = connectOld();
        // Built with a controller rather than open(), so the list can be stopped under the browser
        // and restarted later.
        ActivityController<PhotoListActivity> list = Robolectric.buildActivity(PhotoListActivity.class,
                asked(tap(menu, R.id.menu_photo_layout), PhotoListActivity.class)).setup();
        waitFor("photos", () -> ((GridView) list.get().findViewById(R.id.photos_gridView)).getAdapter() != null);
        PhotoBrowseActivity browser = browse(list.get(), 0);
        list.pause().stop();
        assertShownOnTheDisplay(1, photos[0]);

        // A Back key-down on the browser must make the display log this event once within 5 s.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(oldDisplay.awaitEvent("9/2", 1, 5000));
        // Back on the list nothing is browsed: the display's notice of a photo loading is answered with a stop.
        list.restart().resume();
        oldDisplay.tellPhotoLoading();
        // A second occurrence of the same event shows the list answered the loading notice.
        assertTrue(oldDisplay.awaitEvent("9/2", 2, 5000));
    }

    /** The display's zoom is applied to the phone's page; a pinch there reaches the display as scale and centre. */
    private void assertZoomTravelsBothWays(PhotoBrowseActivity browser, Zoom display) {
        ViewPager pager = browser.findViewById(R.id.photo_browse_viewpager);
        // Pages are found by an id equal to their position, so the current item's index finds its
        // ImageView.
        ImageView page = pager.findViewById(pager.getCurrentItem());
        waitFor("photo on the phone", () -> page.getDrawable() != null && page.getWidth() > 0);
        // The page's starting scale, the baseline for the display's 2.0 zoom below.
        float fit = matrixScale(page);

        pinch(page);
        // As scale and centre, in that order: a zoomed-in scale and the pinch's centre.
        waitFor("zoom on the display", () -> !window.zooms().isEmpty() && lastZoom()[0] > 1);
        double[] zoom = lastZoom();
        // The pinch must zoom in (scale above 1, from the wait) but not beyond 3; its centre must
        // land at 0.5, 0.5 within 0.01.
        assertTrue("scale " + zoom[0], zoom[0] <= 3);
        assertEquals(0.5, zoom[1], 0.01);
        assertEquals(0.5, zoom[2], 0.01);

        display.zoom(2.0, 0.5, 0.5);
        // A display zoom of 2.0 must double the matrix scale: for example, a fit of 0.8 must
        // become 1.6, within 0.01.
        waitFor("zoom on the phone", () -> Math.abs(matrixScale(page) - 2 * fit) < 0.01);
    }

    private double[] lastZoom() {
        // The newest zoom the window received, as {scale, centreX, centreY}.
        return window.zooms().get(window.zooms().size() - 1);
    }

    /**
     * Lets one helper push a zoom from either display type.
     */
    private interface Zoom {
        void zoom(double scale, double centerX, double centerY);
    }

    private static float matrixScale(ImageView page) {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        // The horizontal scale entry of the page's image matrix, read as the page's current zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on the view's centre spread apart, as a pinch that zooms in. */
    private static void pinch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action field, so POINTER_DOWN and POINTER_UP refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, start, 0, MotionEvent.ACTION_DOWN, x - 40, y);
        touch(view, start, 10, MotionEvent.ACTION_POINTER_DOWN | second, x - 40, y, x + 40, y);
        // Five moves, 20 ms apart, each widen the gap by 30 px, from 80 px to 230 px; the releases
        // at x ± 115 match the last move.
        for (int i = 1; i <= 5; i++) {
            touch(view, start, 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 40 - 15 * i, y, x + 40 + 15 * i, y);
        }
        touch(view, start, 130, MotionEvent.ACTION_POINTER_UP | second, x - 115, y, x + 115, y);
        touch(view, start, 140, MotionEvent.ACTION_UP, x - 115, y);
    }

    private static String castButton(Activity browser) {
        return ((TextView) browser.findViewById(R.id.finish_photo_browse_button)).getText().toString();
    }

    private static void assertToast(String text) {
        // Waits instead of asserting at once, so a toast that comes after the display's reply
        // still counts.
        waitFor("toast " + text, () -> ShadowToast.showedCustomToast(text, R.id.toast_content_view));
    }

    private Activity connectOld() throws Exception {
        oldDisplay = new OldProtocolDisplay().start();
        // The window is taken at connect time, so later assertions read the display this test
        // started.
        window = oldDisplay.photoWindow();
        return Screens.connect(OldProtocolDisplay.SSID, oldDisplay.getQrcodeContent());
    }

    private Activity connectNew() {
        newDisplay = new NewProtocolDisplay().start();
        window = newDisplay.photoWindow();
        return Screens.connect(NewProtocolDisplay.SSID, newDisplay.getQrcodeContent());
    }

    /** The photo tile's list, once it shows the phone's photos. */
    private PhotoListActivity photoList(Activity menu) throws Exception {
        PhotoListActivity list = open(tap(menu, R.id.menu_photo_layout), PhotoListActivity.class);
        GridView grid = list.findViewById(R.id.photos_gridView);
        // Waits until the adapter holds exactly the setUp photos, not just until it exists.
        waitFor("photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos.length);
        return list;
    }

    /** Taps the photo in the list, as a user does a second after the last tap, and opens the browser. */
    private static PhotoBrowseActivity browse(PhotoListActivity list, int position) throws Exception {
        // Thread.sleep passes real time only; Robolectric's paused looper clock does not move
        // during it.
        Thread.sleep(1000);
        ((GridView) list.findViewById(R.id.photos_gridView)).performItemClick(null, position, 0);
        return open(list, PhotoBrowseActivity.class);
    }

    /** The display shows its count-th photo, with the bytes of the file. */
    private void assertShownOnTheDisplay(int count, File photo) throws Exception {
        // count is 1-based: the count-th photo sits at index count - 1, and >= lets earlier photos
        // stay in the list.
        waitFor("photo " + count + " on the display", () -> window.shown().size() >= count);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), window.shown().get(count - 1));
    }

    /** A real image on the phone's storage, modified at the given second, scanned into the media store. */
    private static File photo(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Red is 40 times the modified value (120, 80 or 40), so each photo's pixels differ.
        bitmap.eraseColor(Color.rgb(40 * (int) modified, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG for .png paths, JPEG at quality 90 for the rest.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setLastModified takes milliseconds: modified 3 gives 3,000,000 ms, and a larger value
        // sorts newer.
        file.setLastModified(modified * 1000_000L);
        // Registers the file with the media store, where the photo list looks for photos.
        DeviceMedia.add(file, new ContentValues());
        return file;
    }
}
