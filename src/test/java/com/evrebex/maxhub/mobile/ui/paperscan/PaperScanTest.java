package com.evrebex.maxhub.mobile.ui.paperscan;

import static com.evrebex.maxhub.mobile.ui.Screens.allowAskedPermissions;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.touch;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrebex.maxhub.host.DeviceCamera;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.ScreenSize;
import com.evrebex.maxhub.mobile.ui.photo.PhotoBrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The document tile's scan, the phone's camera (DeviceCamera) looking at a page on a
 * table: the page's outline over the preview, the shutter's picture cut to the page and saved, and
 * the saved page cast by the photo browser; then no page in view, Back and a second scan, tap focus
 * and pinch zoom, the phone held sideways, and the camera refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperScanTest {
    private OldProtocolDisplay display;
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        display = new OldProtocolDisplay().start();
        menu = Screens.connect(OldProtocolDisplay.SSID, display.getQrcodeContent());
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
    }

    @Test
    public void theShutterSavesThePageInViewAndTheBrowserCastsIt() throws Exception {
        DeviceCamera.lookAt(pageOnATable());
        PaperScanActivity scan = scan();
        waitFor("the page's outline", () -> outlinePixels(scan) > 0);

        tap(scan, R.id.paper_scan_action_button);
        Intent browse = Screens.asked(scan, PhotoBrowseActivity.class);
        assertTrue(scan.isFinishing());
        String path = browse.getStringExtra("intent_camera_browse_path");
        assertTrue(path.startsWith(CameraPaths.cameraSavePath));
        // The page alone, cut from the table and stood upright as the phone is held.
        Bitmap page = BitmapFactory.decodeFile(path);
        assertTrue(page.getHeight() > page.getWidth());
        assertTrue(Color.red(page.getPixel(page.getWidth() / 10, page.getHeight() / 10)) > 200);

        // The browser shows the page; its button casts it.
        tap(Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get(), R.id.finish_photo_browse_button);
        waitFor("the page on the display", () -> display.photoWindow().shown().size() == 1);
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), display.photoWindow().shown().get(0));
    }

    @Test
    public void withNoPageInViewNoOutlineIsDrawnAndTheShutterClosesTheScan() throws Exception {
        PaperScanActivity scan = scan();
        assertFalse(Screens.await(2000, () -> outlinePixels(scan) > 0));

        tap(scan, R.id.paper_scan_action_button);
        waitFor("the scan to close", scan::isFinishing);
        assertNotStarted(PhotoBrowseActivity.class);
    }

    @Test
    public void backLetsGoOfTheCameraAndTheTileScansAgain() throws Exception {
        DeviceCamera.lookAt(pageOnATable());
        ActivityController<PaperScanActivity> scan = scanScreen();
        waitFor("the page's outline", () -> outlinePixels(scan.get()) > 0);

        // Back, and the system ends the screen.
        scan.get().onBackPressed();
        scan.pause().stop().destroy();
        waitFor("the camera let go", () -> DeviceCamera.parameters() == null);
        PaperScanActivity again = scan();
        waitFor("the page's outline again", () -> outlinePixels(again) > 0);
    }

    @Test
    public void aTapFocusesThereAndAPinchZoomsInThenOut() throws Exception {
        View surface = scan().findViewById(R.id.paper_scan_surfaceview);
        waitFor("the preview", () -> DeviceCamera.parameters() != null);

        // A tap at a quarter of the screen's width and height: the middle of the camera's
        // -1000..1000 focus space's top left quarter.
        float x = ScreenSize.screenWidth / 4f;
        float y = ScreenSize.screenHeight / 4f;
        long down = SystemClock.uptimeMillis();
        touch(surface, down, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, down, 0, MotionEvent.ACTION_UP, x, y);
        waitFor("the focus at the tap", () -> new Rect(-650, -650, -350, -350).equals(focusArea()));

        touch(surface, down, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, down, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        touch(surface, down, 0, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        waitFor("zoom in", () -> DeviceCamera.parameters().getZoom() == 1);
        touch(surface, down, 0, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        waitFor("zoom out", () -> DeviceCamera.parameters().getZoom() == 0);
    }

    @Test
    public void heldSidewaysOnceStillItFocusesOnTheCentreAndSavesThePageAsThePhoneIsHeld() throws Exception {
        DeviceCamera.lookAt(pageOnATable());
        ActivityController<PaperScanActivity> scan = scanScreen();
        // As the window manager does once the scan's window shows; the scan reads the phone's
        // motion a second later.
        scan.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View surface = scan.get().findViewById(R.id.paper_scan_surfaceview);
        long down = SystemClock.uptimeMillis();
        touch(surface, down, 0, MotionEvent.ACTION_DOWN, 0, 0);
        touch(surface, down, 0, MotionEvent.ACTION_UP, 0, 0);
        waitFor("the focus at the tap", () -> new Rect(-1000, -1000, -700, -700).equals(focusArea()));

        // Turned onto its left side, then still.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int reading = 0; reading < 5; reading++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {9.8f, 0, 0}).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("the focus at the centre", () -> new Rect(-150, -150, 150, 150).equals(focusArea()));

        tap(scan.get(), R.id.paper_scan_action_button);
        Bitmap page = BitmapFactory.decodeFile(Screens.asked(scan.get(), PhotoBrowseActivity.class)
                .getStringExtra("intent_camera_browse_path"));
        assertTrue(page.getWidth() > page.getHeight());
    }

    @Test
    public void withTheCameraRefusedTheScanDoesNotOpenAndSaysWhy() throws Exception {
        tap(menu, R.id.menu_document_layout);
        allowAskedPermissions(menu, Manifest.permission.CAMERA);

        assertTrue(ShadowToast.showedCustomToast(menu.getString(R.string.tip_open_camera_permission), R.id.toast_content_view));
        assertNotStarted(PaperScanActivity.class);
    }

    /** No screen started so far is the given one. */
    private static void assertNotStarted(Class<? extends Activity> screen) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(screen.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    /** The scan from the menu's document tile, with storage and the camera allowed. */
    private PaperScanActivity scan() throws Exception {
        return scanScreen().get();
    }

    private ActivityController<PaperScanActivity> scanScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(menu, R.id.menu_document_layout);
        return Robolectric.buildActivity(PaperScanActivity.class, Screens.asked(menu, PaperScanActivity.class)).setup();
    }

    /** A white sheet on a dark table, as the camera's sensor sees it: landscape, the page lying across. */
    private static Bitmap pageOnATable() {
        Bitmap scene = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.rgb(60, 45, 35));
        Canvas canvas = new Canvas(scene);
        canvas.clipRect(560, 240, 1360, 840);
        canvas.drawColor(Color.WHITE);
        return scene;
    }

    /** The white pixels the scan's camera view draws over the preview: the page's outline. */
    private static int outlinePixels(PaperScanActivity scan) {
        View view = scan.findViewById(R.id.paper_scan_surfaceview);
        Bitmap drawn = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        int white = 0;
        for (int pixel : pixels) {
            if (pixel == Color.WHITE) {
                white++;
            }
        }
        return white;
    }

    private static Rect focusArea() {
        Camera.Parameters parameters = DeviceCamera.parameters();
        return parameters.getFocusAreas() == null ? null : parameters.getFocusAreas().get(0).rect;
    }
}
