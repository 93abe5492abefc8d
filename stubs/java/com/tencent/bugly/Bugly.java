/*
 * Stand-in for Bugly's set-up call (Bugly is not served and its crash and upgrade servers can't be
 * had). It keeps the application context for Beta, the upgrade stand-in, and reports no crashes.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    /** Set by init; Beta reads the installed version and the package name through it. */
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean debug) {
        applicationContext = context.getApplicationContext();
    }
}
