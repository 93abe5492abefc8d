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
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.screensharesdk.connection.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * The SDK's connect over the new protocol (the crcp stand-in) where no screen is there: a retried
 * refusal, a loss with no listener, and a pin that does not parse. NewProtocolSessionTest has the app's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewProtocolConnectTest {
    private NewProtocolDisplay display;
    private final ConnectReports connect = new ConnectReports();
    private final ServerConnectCallback callback = connect;

    @Before
    public void setUp() {
        Logger.init(true); // as the app's Application does
        DeviceCodecs.registerAvcEncoder();
        DeviceWifi.join(NewProtocolDisplay.SSID);
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ScreenShare.getInstance().destroy();
        if (display != null) {
            display.stop();
        }
        System.clearProperty(NewProtocolDisplay.PORT_PROPERTY);
    }

    @Test
    public void aDisplayLostWithNoListenerEndsTheSession() throws Exception {
        display = new NewProtocolDisplay().start();
        connectByPin();

        display.stop();

        // Else the entrance screen would open the menu of a display that is gone.
        await(() -> !SessionManager.getInstance().isConnected());
        assertFalse(ClientManager.getInstance().isConnected());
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
    public void aPinThatDoesNotParseIsReportedAndNoConnectGoesOn() throws Exception {
        ScreenShare.getInstance().connectByAirCode("12345", callback);

        awaitReport("error " + ErrorInfo.ERROR_PARSE_PIN_CODE.getId());
        assertEquals(ScreenShareStatus.IDLE, ScreenShare.getInstance().getStatus());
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
