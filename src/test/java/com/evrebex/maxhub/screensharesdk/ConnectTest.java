package com.evrebex.maxhub.screensharesdk;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.host.DeviceCodecs;
import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.display.OldProtocolDisplay;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ServerSocket;
import java.util.List;
import java.util.Set;

/** Connecting to the stand-in display over the old protocol with its QR content (also from no network), and losing it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConnectTest {
    private OldProtocolDisplay display;
    /** What the SDK reported, in order: "success NAME", "error ID", "sync SSID", "disconnect SSID". */
    private final ConnectReports connect = new ConnectReports();
    private final List<String> reports = connect.reports;
    private final ServerConnectCallback callback = connect;

    @Before
    public void setUp() throws Exception {
        Logger.init(true); // as the app's Application does
        DeviceCodecs.registerAvcEncoder();
        DeviceWifi.join(OldProtocolDisplay.SSID);
        // An earlier test in this sandbox may have left managers made with its own Application.
        if (ScreenShare.getInstance().getContext() != null) {
            ScreenShare.getInstance().destroy();
        }
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
        display = new OldProtocolDisplay().start();
    }

    @After
    public void tearDown() {
        ScreenShare.getInstance().destroy();
        display.stop();
    }

    @Test
    public void qrContentConnectsAndTheDisplaysInfoArrives() throws Exception {
        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);

        awaitReport("success " + OldProtocolDisplay.SSID);
        assertTrue(display.events().contains("1/1"));
        assertEquals(OldProtocolDisplay.MAX_WINDOW_COUNT, Config.getMaxWindowCount());
        assertEquals(ScreenShareStatus.CONNECTED, ScreenShare.getInstance().getStatus());
    }

    @Test
    public void onNoNetworkTheDisplaysAddressIsTriedBeforeItsHotspot() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance()); // Wi-Fi on, joined to nothing

        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);

        awaitReport("success " + OldProtocolDisplay.SSID);
        assertEquals("[success " + OldProtocolDisplay.SSID + "]", reports.toString());
    }

    @Test
    public void aRejectedConnectIsReportedAsRejected() throws Exception {
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.REJECT);
        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);

        awaitReport("error " + ErrorInfo.ERROR_REQUEST_MIRROR_REJECTED.getId());
        assertEquals("[error 302]", reports.toString());
        assertEquals(ScreenShareStatus.IDLE, ScreenShare.getInstance().getStatus());
    }

    @Test
    public void aSafeModeWaitIsShownAndThenTheConnectSucceeds() throws Exception {
        display.setConnectAnswer(OldProtocolDisplay.ConnectAnswer.SAFEMODE);
        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);

        awaitReport("success " + OldProtocolDisplay.SSID);
        assertEquals("[error " + ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT.getId() + ", success "
                + OldProtocolDisplay.SSID + "]", reports.toString());
    }

    @Test
    public void aDroppedLinkAndUnansweredHeartbeatsAreReportedAsDisconnects() throws Exception {
        connectAndListen();
        display.dropLinks();
        awaitReport("disconnect " + OldProtocolDisplay.SSID);
        assertFalse(ClientManager.getInstance().isConnected());

        // The next session: the display stops answering heartbeats, and the phone hangs up.
        reports.clear();
        display.setAnswerHeartbeats(false);
        connectAndListen();
        awaitReport("disconnect " + OldProtocolDisplay.SSID);
        // The first link was closed by the display, the second by the phone.
        assertTrue(display.awaitEvent("closed", 2, 1000));
    }

    @Test
    public void aConnectRetriedUntilTheDisplayListensKeepsNoEventLoopOfTheRefusedTry() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ScreenShare.getInstance().connect(AirCodeManager.generateQrcodeContent(OldProtocolDisplay.VERSION, display.getHost(),
                display.getHost(), port, OldProtocolDisplay.SSID, OldProtocolDisplay.PASSWORD), callback);
        Thread.sleep(300); // the first try finds nothing listening, and is tried again half a second later
        System.setProperty("display.port", "" + port);
        OldProtocolDisplay late = new OldProtocolDisplay().start();
        try {
            awaitReport("success " + OldProtocolDisplay.SSID);
            // The event loops of the phone's link and of the late display remain.
            assertTrue(ConnectReports.waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(thread ->
                    !before.contains(thread) && thread.getName().startsWith("nioEventLoopGroup")).count() == 2, 10000));
        } finally {
            late.stop();
            System.clearProperty("display.port");
        }
    }

    private void connectAndListen() throws Exception {
        ScreenShare.getInstance().connect(display.getQrcodeContent(), callback);
        awaitReport("success " + OldProtocolDisplay.SSID);
        // As the app's session screen does once connected.
        ScreenShare.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void onError(String description, int errorId) {
                reports.add("error " + errorId);
            }

            @Override
            public void onDisconnect(ConnectionInfo connectionInfo) {
                reports.add("disconnect " + connectionInfo.getSsid());
            }
        });
    }

    /** Waits up to 20 s: a heartbeat timeout takes two 5 s checks. */
    private void awaitReport(String report) throws Exception {
        connect.awaitReport(report, 20000);
    }
}
