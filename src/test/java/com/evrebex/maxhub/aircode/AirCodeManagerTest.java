/*
 * Checks that QR and PIN codes made by AirCodeManager parse back to the values put in. It then
 * drives ScreenShare's connect paths with three unusable inputs and records the error id that each
 * reports through the callback.
 */
package com.evrebex.maxhub.aircode;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.host.DeviceCodecs;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ServerConnectCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirCodeManagerTest {

    @Test
    public void codesParseBackAndForeignContentIsRefused() {
        String qrcode = AirCodeManager.generateQrcodeContent("2", "127.0.0.1", "127.0.0.2", 37118, "Room 5", "a&b=c");
        QrcodeContent content = AirCodeManager.parseQrcodeContent(qrcode);
        // The name with spaces and the value holding & and = survive the round trip; toString
        // lists both addresses, the port, the name, that value and the version, separated by
        // slashes.
        assertEquals("127.0.0.1/127.0.0.2/37118/Room 5/a&b=c/2", content.toString());
        assertTrue(AirCodeManager.isSecondVersion(content.getVersion()));
        // A PIN code built from an address and port decodes to the same pair.
        AirParseResult pin = AirCodeManager.parsePinCode(AirCodeManager.generatePinCode("127.0.0.1", 37118));
        assertEquals("127.0.0.1", pin.getIp());
        assertEquals(37118, pin.getPort());

        // The connect path tells content of an unknown protocol from a newer version of this one.
        Logger.init(true); // as the app's Application does
        DeviceCodecs.registerAvcEncoder();
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());
        final List<Integer> errors = new ArrayList<>();
        ServerConnectCallback callback = new ServerConnectCallback() {
            @Override
            public void onSuccess(String ip) {
            }

            @Override
            public void onError(String description, int id) {
                errors.add(id);
            }

            @Override
            public void onSyncWifi(String ip) {
            }
        };
        ScreenShare.getInstance().connect("not a screen-share code", callback);
        // The generated content carries v=2; raising it to v=9 turns the same code into a newer
        // version.
        ScreenShare.getInstance().connect(qrcode.replace("v=2", "v=9"), callback);
        ScreenShare.getInstance().connectByAirCode("12345", callback);
        // Checked right after the calls, so each error is reported before its connect returns: 102
        // for foreign text, 103 for the newer version, 104 for the air code 12345.
        assertEquals("[102, 103, 104]", errors.toString());
    }
}
