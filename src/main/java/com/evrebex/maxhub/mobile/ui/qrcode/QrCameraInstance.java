/*
 * Camera instance whose getCameraManager is public, so MyCaptureActivity can cast to it and reach
 * the Camera to set zoom.
 */
package com.evrebex.maxhub.mobile.ui.qrcode;

import android.content.Context;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

public class QrCameraInstance extends CameraInstance {

    public QrCameraInstance(Context context) {
        super(context);
    }

    @Override
    public CameraManager getCameraManager() {
        return super.getCameraManager();
    }
}
