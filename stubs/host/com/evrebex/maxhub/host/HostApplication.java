/*
 * The host's part of the app's start: the Application that the manifest names, MaxhubApplication,
 * on a phone whose media hardware lists an H.264 encoder (DeviceCodecs), as ScreenShare.init in
 * its onCreate requires. Robolectric empties the codec list between runs, so the encoder is
 * registered here, just before the app's own onCreate. robolectric.properties names this class.
 */
package com.evrebex.maxhub.host;

import com.evrebex.maxhub.mobile.common.MaxhubApplication;

public class HostApplication extends MaxhubApplication {

    @Override
    public void onCreate() {
        DeviceCodecs.registerAvcEncoder();
        super.onCreate();
    }
}
