/*
 * Static wrapper around the app's default SharedPreferences for reading and writing boolean
 * settings.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 *
 * SharedPreferences的封装，用于整个应用的配置
 *
 */

public class PreferenceHelper {

    private static SharedPreferences preferences;

    /**
     * Must run before any get or put, because both use the field it sets.
     */
    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(String key, boolean val) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, val);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
