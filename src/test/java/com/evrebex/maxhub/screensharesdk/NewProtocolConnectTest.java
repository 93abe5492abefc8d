package com.evrebex.maxhub.screensharesdk;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.host.DeviceCodecs;
import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.NewProtocolDisplay;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.screensharesdk.connection.CompatibilityInfo;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Connecting to the stand-in display over the new protocol (the crcp stand-in), and losing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewProtocolConnectTest {
    private NewProtocolDisplay display;
    /** What the SDK reported, in order: "success NAME", "error ID", "sync SSID", "disconnect PORT". */
    private final ConnectReports connect = new ConnectReports();
    private final List<String> reports = connect.reports;
    private final ServerConnectCallback callback = connect;

    @Before
    public void setUp() {
        Logger.init(true); // as the app's Application does
        DeviceCodecs.registerAvcEncoder();
        DeviceWifi.join(NewProtocolDisplay.SSID);
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
        // SessionManager is a singleton: the compatibility of an earlier test's display is not this one's.
        ReflectionHelpers.setField(SessionManager.getInstance(), "mCompataInfo", new CompatibilityInfo());
    }

    @After
    public void tearDown() {
        ScreenShare.getInstance().destroy();
        if (display != null) {
            display.stop();
        }
        System.clearProperty(NewProtocolDisplay.PORT_PROPERTY);
        System.clearProperty(NewProtocolDisplay.VERSION_PROPERTY);
    }

    @Test
    public void qrContentOfTheSecondVersionConnectsAndTheDisplaysServicesShow() throws Exception {
        display = new NewProtocolDisplay().start();

        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);

        awaitReport("success " + NewProtocolDisplay.SSID);
        assertEquals(1, display.sessions().size());
        await(() -> SessionManager.getInstance().getCompatibilityValue().isCompatible());
        ConnectMonitor monitor = ScreenShare.getInstance().getConnectMonitor();
        assertTrue(monitor.isSupportMirror());
        assertTrue(monitor.isSupportPhoto());
        assertTrue(monitor.isSupportMedia());
        assertTrue(monitor.isSupportRemoteController());
    }

    @Test
    public void pinConnectsAndTheDisplayGivesItsName() throws Exception {
        display = new NewProtocolDisplay().start();

        connectByPin();

        assertEquals(ScreenShareStatus.CONNECTED, ScreenShare.getInstance().getStatus());
    }

    @Test
    public void eventsTravelBothWays() throws Exception {
        display = new NewProtocolDisplay().start();
        connectByPin();
        List<Event> received = new CopyOnWriteArrayList<>();
        EventManager.getInstance().addListener(received::add);

        EventManager.getInstance().sendEvent(new Event(1, 1, 100, null));
        display.sendEvent("{\"mVersion\":2,\"mType\":1,\"mId\":201,\"mBody\":\"Alice\"}");

        await(() -> display.events().size() == 1 && received.size() == 1);
        assertTrue(display.events().get(0), display.events().get(0).contains("\"mId\":100"));
        assertEquals(201, received.get(0).getId());
        assertEquals("Alice", received.get(0).getBody());
    }

    @Test
    public void disconnectEndsTheSessionOnTheDisplay() throws Exception {
        display = new NewProtocolDisplay().start();
        connectByPin();

        ScreenShare.getInstance().disconnect();

        await(() -> display.sessions().isEmpty());
        assertFalse(SessionManager.getInstance().isConnected());
    }

    @Test
    public void losingTheDisplayReportsTheNetworkErrorThenTheDisconnect() throws Exception {
        display = new NewProtocolDisplay().start();
        connectByPin();
        ScreenShare.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void onError(String description, int errorId) {
                reports.add("error " + errorId);
            }

            @Override
            public void onDisconnect(ConnectionInfo info) {
                reports.add("disconnect " + info.getPort());
            }
        });

        display.stop();

        awaitReport("disconnect " + display.getPort());
        assertEquals("error -1", reports.get(reports.size() - 2));
        assertFalse(SessionManager.getInstance().isConnected());
    }

    @Test
    public void aDisplayLostWithNoListenerEndsTheSession() throws Exception {
        display = new NewProtocolDisplay().start();
        connectByPin();

        display.stop();

        // Else the entrance screen would open the menu of a display that is gone.
        await(() -> !SessionManager.getInstance().isConnected());
    }

    @Test
    public void aRefusedConnectIsRetriedUntilTheDisplayListens() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(NewProtocolDisplay.PORT_PROPERTY, "" + port);

        ScreenShare.getInstance().connectByAirCode(AirCodeManager.generatePinCode(NewProtocolDisplay.HOST, port), callback);
        Thread.sleep(300); // the first try finds nothing listening: -7, retried a second later
        display = new NewProtocolDisplay().start();

        awaitReport("success " + NewProtocolDisplay.NAME);
    }

    @Test
    public void aDisplayTooOldConnectsButIsNotCompatible() throws Exception {
        System.setProperty(NewProtocolDisplay.VERSION_PROPERTY, "1");
        display = new NewProtocolDisplay().start();
        CompatibilityInfo before = SessionManager.getInstance().getCompatibilityValue();

        connectByPin();

        await(() -> SessionManager.getInstance().getCompatibilityValue() != before);
        assertFalse(SessionManager.getInstance().getCompatibilityValue().isCompatible());
    }

    /** A pin carries no network name, so the SDK names the display by its DeviceInfoOffer. */
    private void connectByPin() throws Exception {
        ScreenShare.getInstance().connectByAirCode(display.getPinCode(), callback);
        awaitReport("success " + NewProtocolDisplay.NAME);
    }

    private void awaitReport(String report) throws Exception {
        connect.awaitReport(report, 10000);
    }

    /** Waits up to 10 s, running the main looper, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", ConnectReports.waitFor(condition, 10000));
    }
}
