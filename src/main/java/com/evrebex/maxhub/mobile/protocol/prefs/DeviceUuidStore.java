/*
 * Persists one device identifier string in a private preferences file under a single key.
 * getDeviceUuid returns an empty string when nothing has been saved.
 */
package com.evrebex.maxhub.mobile.protocol.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceUuidStore {

    private static final String NAME = "UUID";
    private static final String KEY = "device_uuid";

    public static void saveDeviceUuid(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, deviceId);
        // commit writes the change before returning, so a read right after sees the new value.
        editor.commit();
    }

    public static String getDeviceUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY, "");
    }
}
