/*
 * Drives a second-version display over the new protocol, from connecting through the session's
 * end. Each test starts a NewProtocolDisplay, optionally configured through system properties read
 * when it starts. It then connects by QR content or by pin, or pushes events through EventManager.
 * Afterwards it checks the display's sessions and events, SessionManager's state and the screens,
 * dialogs and toasts that follow. Because SessionManager is a singleton, setup resets its
 * compatibility info by reflection, and teardown stops the display and clears the properties
 * before the next test.
 */
package com.evrebex.maxhub.mobile.ui.menu;

import static com.evrebex.maxhub.mobile.ui.Screens.asked;
import static com.evrebex.maxhub.mobile.ui.Screens.await;
import static com.evrebex.maxhub.mobile.ui.Screens.open;
import static com.evrebex.maxhub.mobile.ui.Screens.tap;
import static com.evrebex.maxhub.mobile.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.ui.Screens;
import com.evrebex.maxhub.mobile.ui.about.NetworkErrorActivity;
import com.evrebex.maxhub.mobile.ui.entrance.EntranceActivity;
import com.evrebex.maxhub.mobile.ui.mirror.MirrorActivity;
import com.evrebex.maxhub.mobile.ui.remotecontrol.RemoteControlActivity;
import com.evrebex.maxhub.screensharesdk.ConnectReports;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.connection.CompatibilityInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second-version display, over the new protocol (the crcp stand-in), from the entrance: its link
 * and its pin connect, the menu of the new layout with its name and features, a display too old,
 * events both ways, and the session's end by the user and by the display's loss.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProtocolSessionTest {
    /**
     * Set by each test before connecting, and stopped in tearDown.
     */
    private NewProtocolDisplay display;

    @Before
    public void setUp() {
        // The endless animations run only when the clock moves (see AppStartTest).
        ShadowChoreographer.setPaused(true);
        // SessionManager outlives a test: the compatibility that an earlier display gave is not this one's.
        compatibility(0);
    }

    @After
    public void tearDown() {
        Screens.end(display::stop);
        // Clearing both properties lets the next test's display start with the default version and
        // its full feature set.
        System.clearProperty(NewProtocolDisplay.VERSION_PROPERTY);
        System.clearProperty(NewProtocolDisplay.WITHOUT_PROPERTY);
    }

    @Test
    public void theLinkOpensTheNewMenuWithTheDisplaysNameAndTheFeaturesItOffers() throws Exception {
        display = new NewProtocolDisplay().start();
        Activity menu = Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());

        // The connect opens exactly one session on the display.
        assertEquals(1, display.sessions().size());
        // Its name is the one its DeviceInfoOffer gives, not the network's.
        Screens.assertShown(menu, R.id.ssid_name_textview, NewProtocolDisplay.NAME);
        // At the default version no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        asked(tap(menu, R.id.menu_mirror_layout), MirrorActivity.class);
        asked(tap(menu, R.id.menu_touch_layout), RemoteControlActivity.class);
    }

    @Test
    public void aDisplayTooOldShowsTheVersionTooLowDialog() throws Exception {
        // A stored compatibility of 1 together with a display version of "1" must bring up the
        // version-too-low dialog.
        compatibility(1);
        System.setProperty(NewProtocolDisplay.VERSION_PROPERTY, "1");
        display = new NewProtocolDisplay().start();
        Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Only the end of the tip is checked, since the text may begin with other content.
        assertTrue(((TextView) tip.findViewById(R.id.tip_content)).getText().toString().endsWith("会议平板版本较低,升级后才可使用"));
        tip.findViewById(R.id.tip_confirm).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void theDisplaysPinConnectsAndTheEntranceThenOpensItsMenu() throws Exception {
        display = new NewProtocolDisplay().start();
        // The entrance is built before the connect, so the pause and resume below bring it back
        // with a session already open.
        ActivityController<EntranceActivity> entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        ConnectReports connect = new ConnectReports();

        // Connects through the SDK directly with the display's pin, bypassing the entrance's UI.
        ScreenShare.getInstance().connectByAirCode(display.getPinCode(), connect);
        // A pin carries no network name: the SDK names the display by its DeviceInfoOffer.
        waitFor("connect", () -> connect.reports.contains("success " + NewProtocolDisplay.NAME));
        // The user comes back to the app: a session skips the entrance.
        Activity menu = Screens.next(entrance.pause().resume(), MenuActivity.class);
        // The menu shows the display's offered name, because the pin gave no network name.
        Screens.assertShown(menu, R.id.ssid_name_textview, NewProtocolDisplay.NAME);
    }

    @Test
    public void aPinThatCannotBeReadFailsWithThePinError() throws Exception {
        display = new NewProtocolDisplay().start();
        ConnectReports connect = new ConnectReports();

        // The SDK cannot parse this pin, so the connect must report the parse error.
        ScreenShare.getInstance().connectByAirCode("12345", connect);

        connect.awaitReport("error " + ErrorInfo.ERROR_PARSE_PIN_CODE.getId(), 1000);
        // A pin that cannot be parsed never opens a session on the display.
        assertTrue(display.sessions().isEmpty());
    }

    @Test
    public void eventsTravelBothWaysDuringTheSession() throws Exception {
        display = new NewProtocolDisplay().start();
        Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());
        // A thread-safe list lets the listener add events on another thread while the waitFor
        // condition reads them.
        List<Event> received = new CopyOnWriteArrayList<>();
        EventManager.getInstance().addListener(received::add);

        // The app sends an event with id 102, and the display sends one with id 201 and a body in
        // the JSON wire form.
        EventManager.getInstance().sendEvent(new Event(1, 1, 102, null));
        display.sendEvent("{\"mVersion\":2,\"mType\":1,\"mId\":201,\"mBody\":\"Alice\"}");

        // Both directions must arrive: one event on the display, one event in the listener.
        waitFor("event each way", () -> display.events().size() == 1 && received.size() == 1);
        // The sent JSON doubles as the failure message, so a mismatch shows what arrived.
        assertTrue(display.events().get(0), display.events().get(0).contains("\"mId\":102"));
        assertEquals(201, received.get(0).getId());
        assertEquals("Alice", received.get(0).getBody());
    }

    @Test
    public void disconnectEndsTheSessionOnTheDisplayAndReturnsToTheEntrance() throws Exception {
        display = new NewProtocolDisplay().start();
        Activity menu = Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());

        tap(menu, R.id.disconnect_button);

        waitFor("session's end on the display", () -> display.sessions().isEmpty());
        assertFalse(SessionManager.getInstance().isConnected());
        // The default of true makes a missing extra fail the check, so the entrance must have been
        // told explicitly that there was no network error.
        assertFalse(asked(menu, EntranceActivity.class).getBooleanExtra("network_error_hapend", true));
    }

    @Test
    public void aDisplayWithoutRemoteInputRefusesItAndWhenLostLeavesTheNetworkErrorNotice() throws Exception {
        // The display starts without its remote touch server, so the touch tile is refused with
        // the unsupported-function toast.
        System.setProperty(NewProtocolDisplay.WITHOUT_PROPERTY, "RemoteTouchServer");
        display = new NewProtocolDisplay().start();
        Activity menu = Screens.connect(NewProtocolDisplay.SSID, display.getQrcodeContent());
        tap(menu, R.id.menu_touch_layout);
        assertTrue(ShadowToast.showedCustomToast(menu.getString(R.string.tip_server_unsupport_funtion),
                R.id.toast_content_view));
        // Switched off: its links drop at once, as when it leaves the network.
        display.stop();

        // The display's loss must close the menu within 5 s.
        assertTrue(await(5000, menu::isFinishing));
        Activity entrance = open(menu, EntranceActivity.class);
        // The entrance passes on to the network-error screen, and its confirm button is visible.
        assertTrue(open(entrance, NetworkErrorActivity.class).findViewById(R.id.tip_confirm).isShown());
    }

    private static void compatibility(int value) {
        // Replaces SessionManager's private compatibility info with a new CompatibilityInfo
        // holding the given value.
        ReflectionHelpers.setField(SessionManager.getInstance(), "mCompataInfo", new CompatibilityInfo(value));
    }
}
