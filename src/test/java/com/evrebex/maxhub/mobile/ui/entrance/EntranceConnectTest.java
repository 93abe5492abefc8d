/*
 * Runs the entrance screen against an OldProtocolDisplay. The test hands QR content back to the
 * entrance as the scanner's result and records each message the status popup shows. setUp joins
 * the display's SSID, starts the display and then creates the entrance, so the screen starts out
 * on the display's network; tearDown stops the display through Screens.end. Most connection tests
 * go through scanAndFollowThePopup, which turns the popup's changing text into a list compared
 * against resource strings. The remaining tests check the Wi-Fi name, the AP-priority checkbox,
 * the location prompt and the scan button's pulse directly on the views.
 */
package com.evrebex.maxhub.mobile.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.db.ReceiverRecord;
import com.evrebex.maxhub.mobile.common.util.PreferenceHelper;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.entrance.view.BreatheAnimator;
import com.evrebex.maxhub.mobile.ui.menu.MenuActivity;
import com.evrebex.maxhub.mobile.ui.qrcode.MyCaptureActivity;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Connecting from the entrance screen by scanning the display stand-in's QR code, what the status
 * popup shows on the way, and the helpers beside the scan button (Wi-Fi name, AP priority, location,
 * its pulse).
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceConnectTest {
    /**
     * Resolves strings and gives the Wi-Fi, location and connectivity services whose shadows the
     * tests set.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in each setUp; setConnectAnswer changes how it answers a connect, and its
     * events() are searched for the "1/1" entry below.
     */
    private OldProtocolDisplay display;
    /**
     * Built already resumed in setUp; tests that need to drive the lifecycle build their own
     * controller.
     */
    private EntranceActivity entrance;

    @Before
    public void setUp() throws Exception {
        // The endless breathing and spinning animations would keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // Joining before the display and the screen start means the entrance's first Wi-Fi read
        // already gives the display's SSID, as theWifiNameFollowsTheWifiState asserts.
        DeviceWifi.join(OldProtocolDisplay.SSID);
        display = new OldProtocolDisplay().start();
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
    }

    @Test
    public void scanningTheDisplaysQrCodeConnectsSavesItAndOpensTheMenu() throws Exception {
        // A successful connect shows exactly two distinct messages, connecting and then success,
        // because the helper collapses repeated text.
        assertEquals(Arrays.asList(string(R.string.popup_msg_connecting), string(R.string.popup_msg_success)),
                scanAndFollowThePopup(display.getQrcodeContent()));

        boolean saved = false;
        // Any saved record with the display's SSID counts, whatever else the database holds.
        for (ReceiverRecord record : MaxhubApplication.getDatabase().getReceiverDao().findAll()) {
            saved |= OldProtocolDisplay.SSID.equals(record.getSsid());
        }
        assertTrue(saved);
        // After success the entrance starts the menu, and the menu's header shows the connected
        // SSID.
        Activity menu = Screens.open(entrance, MenuActivity.class);
        assertEquals(OldProtocolDisplay.SSID, text(menu, R.id.ssid_name_textview));
    }

    @Test
    public void onAnotherNetworkTheScanJoinsTheDisplaysHotspotFirst() throws Exception {
        // Moves the phone to another network, so the connect has to switch to the hotspot named in
        // the code first.
        DeviceWifi.join("Office LAN 5");
        assertEquals(Arrays.asList(string(R.string.popup_msg_connecting), string(R.string.popup_msg_success)),
                scanAndFollowThePopup(display.getQrcodeContent()));

        // The system's broadcast of the change shows the hotspot's name.
        assertEquals(OldProtocolDisplay.SSID, text(entrance, R.id.entrance_top_wifi_name));
        Activity menu = Screens.open(entrance, MenuActivity.class);
        assertEquals(OldProtocolDisplay.SSID, text(menu, R.id.ssid_name_textview));
    }

    @Test
    public void aWrongHotspotPasswordLeavesThePhoneOnItsNetworkAndShowsTheWifiTip() throws Exception {
        DeviceWifi.join("Office LAN 5");
        // Only the password in the code changes, so the SSID still matches but joining the hotspot
        // fails.
        scanAndFollowThePopup(display.getQrcodeContent().replace(OldProtocolDisplay.PASSWORD, "wrong-pass"));

        // The app tries twice for 15 s each.
        assertTrue(Screens.await(40000, () -> entrance.findViewById(R.id.update_tip_window).isShown()));
        assertEquals(string(R.string.tip_title_sync_wifi_fail), text(entrance, R.id.tip_title_textview));
        // The SSID comes back quoted, as WifiManager reports it, and still names the phone's
        // original network.
        assertEquals("\"Office LAN 5\"", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
        assertTrue(display.events().isEmpty());
    }

    @Test
    public void contentTheAppRefusesShowsItsError() throws Exception {
        // Without the protocol's prefix the content is no code of a display at all.
        // The popup shows the error at once, in place of "connecting".
        assertEquals(Collections.singletonList(
                string(R.string.error_illegal_qrcode) + ":" + ErrorInfo.ERROR_ILLEGAL_QRCODE.getId()),
                scanAndFollowThePopup("https://example.com/"));
        // The prefix with a protocol version this app doesn't know.
        assertEquals(Collections.singletonList(
                string(R.string.error_unsupport_qrcode) + ":" + ErrorInfo.ERROR_UNSUPPORT_PROTOCOL.getId()),
                scanAndFollowThePopup(display.getQrcodeContent().replace("v=1", "v=9")));
    }

    @Test
    public void withWifiOffTheScanShowsTheWifiError() throws Exception {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi disabled, the scan button must report the error instead of opening the
        // scanner.
        Screens.tap(entrance, R.id.entrance_scan_btn);

        // next passes over other started activities, so null here means the capture screen itself
        // was never started.
        assertNull(next(MyCaptureActivity.class));
        assertEquals(string(R.string.error_wifi_not_enabled), text(entrance, R.id.popup_status_message));
    }

    @Test
    public void aSafeModeDisplayIsWaitedForThenTheConnectSucceeds() throws Exception {
        // With this answer the popup shows a third, waiting message between connecting and
        // success.
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.SAFEMODE);
        assertEquals(Arrays.asList(string(R.string.popup_msg_connecting),
                string(R.string.popup_wait_safemode_response), string(R.string.popup_msg_success)),
                scanAndFollowThePopup(display.getQrcodeContent()));
    }

    @Test
    public void aRejectedConnectShowsTheErrorAndStaysOnTheEntrance() throws Exception {
        // The popup ends on the error string joined to the error's id by a colon.
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.REJECT);
        assertEquals(Arrays.asList(string(R.string.popup_msg_connecting),
                string(R.string.error_server_reject) + ":" + ErrorInfo.ERROR_REQUEST_MIRROR_REJECTED.getId()),
                scanAndFollowThePopup(display.getQrcodeContent()));
        // A refusal leaves the user on the entrance instead of finishing it.
        assertFalse(entrance.isFinishing());
    }

    @Test
    public void aLinkConnectsOnceThoughTheWindowRegainsFocus() throws Exception {
        // A refusal keeps the entrance open, so any repeated connect attempt would still show up
        // in the display's events.
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.REJECT);
        // A VIEW intent carrying the QR content starts the connect without a scan.
        ActivityController<EntranceActivity> linked = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(display.getQrcodeContent()))).setup();
        // Waits up to 10 s for exactly one "1/1" entry from the first attempt.
        assertTrue(Screens.await(10000, () -> Collections.frequency(display.events(), "1/1") == 1));

        // Back from a dialog or the settings, twice, once the window shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        linked.windowFocusChanged(false).windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        // For 5 s no second entry may appear, so regaining focus must not repeat the link's
        // connect.
        assertFalse(Screens.await(5000, () -> Collections.frequency(display.events(), "1/1") > 1));
    }

    @Test
    public void theScanButtonsPulseStopsWhileTheScreenIsPaused() {
        // Builds its own controller so the test can call pause and resume.
        ActivityController<EntranceActivity> shown = Robolectric.buildActivity(EntranceActivity.class).setup();
        // The breathe holder's first child is the ring whose visibility and scale are checked.
        View ring = ((BreatheAnimator) shown.get().findViewById(R.id.breathe_holder)).getChildAt(0);
        // 1.5 s of looper time lets the pulse run and show the ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ring.isShown());

        shown.pause();
        // The scale read right after pausing must stay the same over the next 500 ms, which shows
        // the animation stopped and was not only hidden.
        float scale = ring.getScaleX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals(scale, ring.getScaleX(), 0);

        // Resuming must start the pulse again and show the ring.
        shown.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ring.isShown());
    }

    @Test
    public void theWifiNameFollowsTheWifiState() {
        assertEquals(OldProtocolDisplay.SSID, text(entrance, R.id.entrance_top_wifi_name));

        // As the system broadcasts the changes.
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true,
                        NetworkInfo.State.DISCONNECTED)));
        // A disconnected network state gives the not-connected text; a disabled Wi-Fi state then
        // replaces it with the not-enabled text.
        assertEquals(string(R.string.wifi_not_connected), text(entrance, R.id.entrance_top_wifi_name));
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(string(R.string.wifi_not_enabled), text(entrance, R.id.entrance_top_wifi_name));

        // Tapping the name opens the system Wi-Fi settings.
        entrance.findViewById(R.id.entrance_top_wifi_name).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(entrance).getNextStartedActivity().getAction());
    }

    @Test
    public void theApPriorityCheckboxIsKeptAndTurningItOffWarns() {
        CheckBox apPriority = entrance.findViewById(R.id.entrance_ap_priority_checkbox);
        // Checked when no preference has been saved yet.
        assertTrue(apPriority.isChecked());

        apPriority.performClick();
        // The default true passed here would come back if nothing had been stored, so false proves
        // the click saved the new state.
        assertFalse(PreferenceHelper.getBooleanPref("key_ap_priority", true));
        // The warning is a custom toast view, so its text is read from toast_content_view.
        assertEquals(string(R.string.entrance_tip_close_ap_priority),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content_view)).getText());
        // A new entrance reads the stored value, so its box stays unchecked.
        Activity next = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        assertFalse(((CheckBox) next.findViewById(R.id.entrance_ap_priority_checkbox)).isChecked());
    }

    @Test
    public void withLocationOffTheListAsksToTurnItOn() {
        // Set before the screen is built, so the screen starts with location off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity next = Robolectric.buildActivity(EntranceActivity.class).setup().get();

        // The recent list is hidden, and the prompt takes its place.
        assertFalse(next.findViewById(R.id.entrance_recent_recyclerview).isShown());
        assertTrue(next.findViewById(R.id.open_location_layout).isShown());
        next.findViewById(R.id.open_location_button).performClick();
        // The prompt's button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(next).getNextStartedActivity().getAction());
    }

    /**
     * Taps Scan, gives the entrance the scanner's result for content as the scanner returns it, and
     * collects each message the status popup shows until the menu opens or an error stays (20 s at most).
     */
    private List<String> scanAndFollowThePopup(String content) throws Exception {
        // Screens.asked returns the capture request the tap started, so a result can be delivered
        // against it.
        Screens.tap(entrance, R.id.entrance_scan_btn);
        Intent capture = Screens.asked(entrance, MyCaptureActivity.class);
        shadowOf(entrance).receiveResult(capture, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, content).putExtra(Intents.Scan.RESULT_FORMAT, BarcodeFormat.QR_CODE.name()));

        List<String> shown = new ArrayList<>();
        // The first message is read before the looper moves, so a message shown at once, such as
        // an error, is the first entry.
        shown.add(text(entrance, R.id.popup_status_message));
        String error = string(R.string.popup_title_error);
        // Polls every 20 ms of real time for at most 20 s, and advances the looper 20 ms on each
        // pass so posted work and timeouts run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String message = text(entrance, R.id.popup_status_message);
            // Only a change from the last entry is added; connecting, connecting, success gives
            // [connecting, success].
            if (!shown.get(shown.size() - 1).equals(message)) {
                shown.add(message);
            }
            // Stops at either end state: the entrance finishing as the menu opens, or the popup's
            // title becoming the error title.
            if (entrance.isFinishing() || error.equals(text(entrance, R.id.popup_status_title))) {
                break;
            }
        }
        return shown;
    }

    /** The next screen of the given class that the entrance started (passing over the permission requests), or null. */
    private Intent next(Class<? extends Activity> screen) {
        // Takes started activities in order and consumes each one; entries without a component or
        // of another class are skipped.
        for (Intent intent; (intent = shadowOf(entrance).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric hands broadcasts on once its clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String string(int id) {
        return app.getString(id);
    }

    /**
     * Converts the text to a String so it compares equal to resource strings.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
