/*
 * Gathers device facts from Android's Build class, the system property ro.cvte.brand, a name file
 * on shared storage and the Bluetooth adapter. getUserName returns the same value as
 * getDeviceName.
 */
package com.evrebex.maxhub.deviceinfo;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoGetter {
    private static final String TAG = "DeviceInfoGetter";

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getArch() {
        return Build.CPU_ABI;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getUserName() {
        return getDeviceName();
    }

    public static String getDeviceName() {
        Log.i(TAG, "brand: " + SystemProperties.get("ro.cvte.brand"));
        String name = "";
        // Only the two brand values read the first line of /sdcard/.mindlinker/device.name, and
        // any read error sets name to null. Every other device uses the Bluetooth adapter name.
        if (SystemProperties.get("ro.cvte.brand", "").equals("cvtouch") || SystemProperties.get("ro.cvte.brand", "").equals("maxhub")) {
            try (
                    BufferedReader bf = new BufferedReader(new FileReader(
                            new File("/sdcard/.mindlinker/device.name")));
            ) {
                // readLine returns null for an empty file, which also ends in the Build.MODEL
                // fallback.
                name = bf.readLine();
            } catch (Exception e) {
                Log.e(TAG, "Fail to getUserName from " + "/sdcard/.mindlinker/device.name");
                name = null;
            }
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter the name is null, so Build.MODEL is used.
            name = bluetoothAdapter != null ? bluetoothAdapter.getName() : null;
        }
        Log.i(TAG, "getUserName: " + name);
        // A null name from either branch becomes Build.MODEL, so the method never returns null
        // unless Build.MODEL is null.
        return name == null ? Build.MODEL : name;
    }
}
