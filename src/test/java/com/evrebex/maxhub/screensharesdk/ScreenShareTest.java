/*
 * Checks under Robolectric that the ScreenShare singleton initialises against the application once
 * logging is set up and an AVC encoder is registered. It then checks that the singleton reports
 * mirroring, file showing and remote control as supported.
 */
package com.evrebex.maxhub.screensharesdk;

import android.app.Application;
import static org.junit.Assert.assertTrue;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.host.DeviceCodecs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenShareTest {

    @Test
    public void initFindsTheDeviceEncoderAndTheProbesAnswer() {
        Logger.init(true); // as the app's Application does
        // The encoder is registered before init, so init finds an H.264 encoder on the device.
        DeviceCodecs.registerAvcEncoder();

        // Throws when the device lists no H.264 encoder with video capabilities.
        ScreenShare.getInstance().init(RuntimeEnvironment.getApplication());

        // The three probes are asserted only after init, on the same singleton instance.
        assertTrue(ScreenShare.getInstance().isSupportMirror());
        assertTrue(ScreenShare.getInstance().isSupportFileShow());
        assertTrue(ScreenShare.getInstance().isSupportRemoteControl());
    }
}
