/*
 * Stand-in for Umeng's UMConfigure, the analytics SDK's set-up call (the SDK is not served and its
 * service can't be had). It sets nothing up: com.umeng.a.c keeps the events in memory and sends
 * them nowhere, so no key, channel or log switch is needed.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
    }
}
