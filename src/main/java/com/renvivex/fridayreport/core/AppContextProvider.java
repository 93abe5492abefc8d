package com.renvivex.fridayreport.core;

import android.content.Context;

/**
 * Holds the application context for the parts of the library that read it lazily.
 */
public class AppContextProvider {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
