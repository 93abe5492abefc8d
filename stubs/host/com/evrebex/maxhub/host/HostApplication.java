/*
 * The host's part of the app's start: the Application that the manifest names, MaxhubApplication,
 * on a phone whose media hardware lists an H.264 encoder (DeviceCodecs), as ScreenShare.init in
 * its onCreate requires, and has an H.264 decoder (DeviceAvcDecoder), and whose analytics reports
 * go to the report server stand-in on 127.0.0.1 (friday.report.url), whose media store is
 * DeviceMedia, camera DeviceCamera (and an accelerometer), and whose windows make their surface views' surfaces
 * (WindowSurfaces). Robolectric empties the codec list between runs, so the codecs are registered
 * here, just before the app's own onCreate. robolectric.properties names this class.
 */
package com.evrebex.maxhub.host;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.renvivex.fridayreport.host.ReportServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;

public class HostApplication extends MaxhubApplication {
    private static ReportServer reportServer;

    @Override
    public void onCreate() {
        DeviceCodecs.registerAvcEncoder();
        DeviceAvcDecoder.register();
        try {
            if (reportServer == null) {
                reportServer = new ReportServer();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("friday.report.url", reportServer.url());
        // As on a device, the public folders (Download, where updates are saved) lie in the
        // external storage directory, which FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DeviceMedia.install();
        DeviceCamera.install();
        shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        registerActivityLifecycleCallbacks(new WindowSurfaces());
        super.onCreate();
    }
}
