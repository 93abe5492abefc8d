/*
 * Barcode view used by MyCaptureActivity; its camera instances are QrCameraInstance objects, which
 * the activity casts to when changing zoom.
 */
package com.evrebex.maxhub.mobile.ui.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrebex.maxhub.mobile.ui.qrcode.QrCameraInstance;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import java.util.List;

/**
 * Barcode view that creates a QrCameraInstance and lets an extra callback receive every result
 * alongside the one passed to decodeSingle.
 */
public class MyBarcodeView extends BarcodeView {

    /**
     * Extra callback read by decodeSingle; may stay null.
     */
    private BarcodeCallback barcodeCallback;

    public MyBarcodeView(Context context) {
        super(context);
    }

    public MyBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected CameraInstance createCameraInstance() {
        CameraInstance cameraInstance = new QrCameraInstance(getContext());
        // Passes on the view's camera settings, so the new instance opens the camera as the view
        // is configured.
        cameraInstance.setCameraSettings(getCameraSettings());
        return cameraInstance;
    }

    /**
     * Sends each event to both callbacks, first then second, skipping either one that is null;
     * decodeSingle puts the caller's callback first and the stored one second.
     */
    private static class ChainedBarcodeCallback implements BarcodeCallback {

        private BarcodeCallback first;
        private BarcodeCallback second;

        public ChainedBarcodeCallback(BarcodeCallback first, BarcodeCallback second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            if(first != null) {
                first.barcodeResult(result);
            }

            if(second != null) {
                second.barcodeResult(result);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            if(first != null) {
                first.possibleResultPoints(resultPoints);
            }

            if(second != null) {
                second.possibleResultPoints(resultPoints);
            }
        }
    }

    /**
     * Wraps the library callback so the callback from setBarcodeCallback also receives events; it
     * must be set before decodeSingle is called to take part.
     */
    @Override
    public void decodeSingle(BarcodeCallback callback) {
        // With no stored callback, the second slot is null and is skipped, so only the caller's
        // callback runs.
        super.decodeSingle(new ChainedBarcodeCallback(callback, barcodeCallback));
    }

    public void setBarcodeCallback(BarcodeCallback callback) {
        this.barcodeCallback = callback;
    }
}
