/*
 * Exercises the entrance's recent-devices list against an OldProtocolDisplay. Saved records are
 * written to the app's database, and Wi-Fi scan results are set on the shadow WifiManager, before
 * the screen is built. setUp only joins the display's SSID and starts the display, and each test
 * creates the entrance itself once its records and scan results are in place. rows reads the names
 * off the RecyclerView's attached children, and tapConnect clicks one row's connect button, so the
 * assertions follow what the list shows. The drag test sends touch events to the decor view and
 * checks where the DragContainer settles.
 */
package com.evrebex.maxhub.mobile.ui.entrance;

import static com.evrebex.maxhub.mobile.ui.Screens.await;
import static com.evrebex.maxhub.mobile.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecordDao;
import com.evrebex.maxhub.mobile.ui.entrance.view.DragContainer;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.menu.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entrance's recent-devices panel: saved displays whose network the Wi-Fi scan sees, and
 * displays that announce themselves on the LAN; Connect on a row connects, and a saved display
 * that fails leaves the list and the database; the panel dragged or tapped up and down by its arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentDevicesTest {
    /**
     * Resolves strings and gives the Wi-Fi service whose shadow takes the scan results.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OldProtocolDisplay display;
    /**
     * Built by each test after its data is in place, not in setUp.
     */
    private ActivityController<EntranceActivity> entrance;

    @Before
    public void setUp() throws Exception {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        // Joined first, so the phone starts on the display's network unless a test joins another
        // one.
        DeviceWifi.join(OldProtocolDisplay.SSID);
        display = new OldProtocolDisplay().start();
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
    }

    @Test
    public void savedDisplaysInRangeAndDisplaysOnTheLanShowInThePanel() throws Exception {
        // Two saved displays, but only Room 2 appears in the scan, so Far room must be left out of
        // the list.
        save("Room 2", 1);
        save("Far room", 2);
        // Cafe is in the scan but was never saved, so it adds no row.
        scanSees("Room 2", "Cafe");
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        display.announce(app);

        // Both sources arrive asynchronously, so the test waits up to 10 s for two rows, the saved
        // display first and the announced one second.
        assertTrue(await(10000, () -> rows().size() == 2));
        assertEquals(Arrays.asList("Room 2", OldProtocolDisplay.SSID), rows());
        TextView count = entrance.get().findViewById(R.id.entrance_recent_devices);
        // The count text is formatted with 2 from an HTML string; fromHtml removes the markup
        // before the comparison.
        assertEquals(Html.fromHtml(app.getString(R.string.text_recent_devices, 2)).toString(), count.getText().toString());
    }

    @Test
    public void connectOnADisplayOnTheLanOpensTheMenu() throws Exception {
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        // No records are saved, so the only row comes from the LAN announcement.
        display.announce(app);
        assertTrue(await(10000, () -> rows().size() == 1));

        tapConnect(0);
        // Screens.next gives the menu that the connect started, and its header names the display's
        // SSID.
        TextView name = Screens.next(entrance, MenuActivity.class).findViewById(R.id.ssid_name_textview);
        assertEquals(OldProtocolDisplay.SSID, name.getText().toString());
    }

    @Test
    public void connectOnASavedDisplayFromAnotherNetworkJoinsItsHotspot() throws Exception {
        // From another network, the connect has to join the hotspot with the saved record's SSID
        // and password.
        DeviceWifi.join("Office LAN 5");
        save(OldProtocolDisplay.SSID, 1);
        scanSees(OldProtocolDisplay.SSID);
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        assertTrue(await(10000, () -> rows().size() == 1));

        tapConnect(0);
        TextView name = Screens.next(entrance, MenuActivity.class).findViewById(R.id.ssid_name_textview);
        assertEquals(OldProtocolDisplay.SSID, name.getText().toString());
        // The phone ends on the display's network; WifiManager reports the SSID in quotes.
        assertEquals("\"" + OldProtocolDisplay.SSID + "\"",
                ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
    }

    @Test
    public void connectOnARowTakesTheDisplayItShowsThoughTheListChangedBeforeItWasDrawnAgain() throws Exception {
        // A record for the running display under its own SSID.
        ReceiverRecord here = new ReceiverRecord(display.getHost(), display.getPort(), OldProtocolDisplay.SSID,
                OldProtocolDisplay.PASSWORD, 1, OldProtocolDisplay.VERSION);
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        // Calls showReceivers directly, so the test controls the list's contents and order.
        entrance.get().showReceivers(new ArrayList<>(Arrays.asList(here)));
        assertTrue(await(10000, () -> rows().size() == 1));

        // The presenter's list gains a display ahead of it, and the tap comes before the next frame.
        ReceiverRecord room = new ReceiverRecord(display.getHost(), display.getPort(), "Room 2",
                OldProtocolDisplay.PASSWORD, 2, OldProtocolDisplay.VERSION);
        // The new list puts Room 2 first, and the tap follows without the looper moving, so row 0
        // still shows the old record; the connect must take that record, not position 0 of the new
        // list.
        entrance.get().showReceivers(new ArrayList<>(Arrays.asList(room, here)));
        tapConnect(0);
        TextView name = Screens.next(entrance, MenuActivity.class).findViewById(R.id.ssid_name_textview);
        assertEquals(OldProtocolDisplay.SSID, name.getText().toString());
    }

    @Test
    public void aSavedDisplayThatFailsLeavesTheListAndTheDatabase() throws Exception {
        // A refusing display makes the connect fail.
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.REJECT);
        save(OldProtocolDisplay.SSID, 1);
        scanSees(OldProtocolDisplay.SSID);
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        assertTrue(await(10000, () -> rows().size() == 1));

        tapConnect(0);
        // The failed row leaves the list.
        assertTrue(await(10000, () -> rows().isEmpty()));
        // The display was asked, and refused.
        assertTrue(display.events().contains("1/1"));
        // The failed record is also deleted, which leaves the database empty.
        assertTrue(dao().findAll().isEmpty());
    }

    @Test
    public void thePanelDraggedUpByItsArrowStaysUpAndASecondTapWhileItSlidesIsLetPass() {
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        // The window shows and gets the focus; the panel places itself then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        entrance.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DragContainer panel = entrance.get().findViewById(R.id.entrance_recent_device_ctn);
        View arrow = panel.findViewById(R.id.entrance_arrow_btn);
        // The raised panel's top comes from resources; the lowered position is read from the panel
        // as laid out.
        float top = app.getResources().getDimension(R.dimen.device_list_up_margain_top);
        float bottom = panel.getY();

        // Pressed low on the arrow and dragged up, the panel following the finger, a little past the top.
        int[] at = new int[2];
        // The press point is the arrow's horizontal centre, 2 px above its bottom edge, in screen
        // coordinates.
        arrow.getLocationOnScreen(at);
        float x = at[0] + arrow.getWidth() / 2f;
        float y = at[1] + arrow.getHeight() - 2;
        // Moving by the full travel, bottom - top, brings the panel to its top, and 5 px more
        // overshoots; with y=900, bottom=800 and top=200, pastTop is 295.
        float pastTop = y - (bottom - top) - 5;
        View window = entrance.get().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(window, down, 0, MotionEvent.ACTION_DOWN, x, y);
        // Moves start 33 px above the press and go up in 10 px steps, each stamped 10 ms per pixel
        // travelled, so the drag is slow and continuous.
        for (float to = y - 33; to > pastTop; to -= 10) {
            touch(window, down, 10 * (long) (y - to), MotionEvent.ACTION_MOVE, x, to);
        }
        // The release comes at the overshoot point, after the last move's time.
        touch(window, down, 10 * (long) (y - pastTop), MotionEvent.ACTION_UP, x, pastTop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of animation the panel is up and has settled at the top, within 1 px,
        // despite the overshoot.
        assertTrue(panel.isListUp());
        assertEquals(top, panel.getY(), 1);

        // Down with a tap, and tapped again on the way.
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panel.isListUp());
        // The panel ends lowered, below the top and no lower than where it started, so the second
        // tap neither raised it again nor pushed it past the bottom.
        assertTrue(panel.getY() > top && panel.getY() <= bottom);
    }

    private ReceiverRecordDao dao() {
        return MaxhubApplication.getDatabase().getReceiverDao();
    }

    /** A display connected to before, at the stand-in's address, saved as the app saves one. */
    private void save(String ssid, long lastConnectDate) {
        // Uses the display's host, port, password and version, so a connect from the row reaches
        // the running display; only the SSID and the date vary.
        dao().save(new ReceiverRecord(display.getHost(), display.getPort(), ssid, OldProtocolDisplay.PASSWORD,
                lastConnectDate, OldProtocolDisplay.VERSION));
    }

    private void scanSees(String... ssids) {
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Each result gets a BSSID ending in its index, one digit for up to ten SSIDs, with
            // the same security, signal and frequency.
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(), "[WPA2-PSK]", -50, 2412));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /** The names the panel's rows show, in order. */
    private List<String> rows() {
        RecyclerView list = entrance.get().findViewById(R.id.entrance_recent_recyclerview);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows that are not laid out are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.recycler_receiver_name)).getText().toString());
        }
        return names;
    }

    private void tapConnect(int row) throws InterruptedException {
        RecyclerView list = entrance.get().findViewById(R.id.entrance_recent_recyclerview);
        // Sleeps one second of real time for background work; the looper itself does not move, so
        // the list is not redrawn before the click.
        Thread.sleep(1000);
        list.getChildAt(row).findViewById(R.id.recyclerview_record_connect_btn).performClick();
    }
}
