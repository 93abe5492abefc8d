/*
 * QR scanning screen built on the library CaptureActivity that adds a back button, two camera zoom
 * paths and analytics reporting. initializeContent wires the layout: viewfinder taps feed a
 * DoubleTapDetector whose double tap steps the zoom, and a ResultZoomCallback on MyBarcodeView
 * raises the zoom when possible result points lie close together. Both paths cast the view's
 * camera instance to QrCameraInstance to reach the Camera. The auto zoom compares against the
 * frame rectangle that ViewfinderView records while drawing.
 */
package com.evrebex.maxhub.mobile.ui.qrcode;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.mobile.common.analytics.AnalyticsReporter;
import com.evrebex.maxhub.mobile.ui.qrcode.view.MyBarcodeView;
import com.evrebex.maxhub.mobile.ui.qrcode.view.ViewfinderView;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.umeng.a.c;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyCaptureActivity extends CaptureActivity {

    private static final String tag = "MyCaptureActivity";

    private MyBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    private DoubleTapDetector tapDetector;

    /**
     * Shared by the back button and the viewfinder and dispatched on view id; a viewfinder tap
     * only counts toward a double tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.scan_qrcode_back_button) {
                finish();
            } else if (id == R.id.viewfinder_view) {
                tapDetector.onTap();
            }
        }
    };

    /**
     * Holds the activity through a WeakReference; once that reference is cleared, the callback
     * logs and does nothing.
     */
    private static class ResultZoomCallback implements BarcodeCallback {

        private WeakReference<MyCaptureActivity> activityRef;

        public ResultZoomCallback(MyCaptureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void barcodeResult(BarcodeResult result) {

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            MyCaptureActivity myCaptureActivity = activityRef.get();
            if (null == myCaptureActivity) {
                Logger.debug(tag, "myCaptureActivity is null");
                return;
            }
            if (resultPoints.size() < 2) {
                Logger.debug(tag, "too less possible result points");
                return;
            }
            QrCameraInstance cameraInstance = (QrCameraInstance) myCaptureActivity.barcodeView.getCameraInstance();
            if (null == cameraInstance) {
                Logger.debug(tag, "cameraInstance is null");
                return;
            }
            Camera camera = cameraInstance.getCameraManager().getCamera();
            Camera.Parameters parameters = camera.getParameters();
            float oneX = resultPoints.get(0).getX();
            float oneY = resultPoints.get(0).getY();
            float twoX = resultPoints.get(1).getX();
            float twoY = resultPoints.get(1).getY();
            // Distance between the first two points: (100,100) and (400,500) give 500.
            int possibleDistance = (int) Math.sqrt(Math.abs(oneX-twoX) * Math.abs(oneX-twoX)
                    + Math.abs(oneY-twoY) * Math.abs(oneY-twoY));
            // Copy of the rectangle from the last draw; before the first draw it is empty, so only
            // coinciding points would trigger a zoom.
            Rect frameRect = myCaptureActivity.viewfinderView.getFrameRect();
            int frameWidth = frameRect.right - frameRect.left;
            int maxRate = parameters.getMaxZoom();
            int currentRate = parameters.getZoom();
            // Zoom when the points span at most half the frame: with a 600 px frame, 250 zooms and
            // 350 does not. From 0 it jumps to 4, since 10 percent growth of 0 stays 0; within 10
            // steps of the maximum it goes straight to the maximum.
            if (parameters.isZoomSupported() && possibleDistance <= frameWidth/2) {
                int desiredRate = 0;
                if (currentRate == 0) {
                    desiredRate = 4;
                } else if (currentRate <= maxRate - 10) {
                    // Grow zoom by about 10 percent, rounded up: 20 becomes 22 and 4 becomes 5,
                    // so small values keep rising.
                    desiredRate = (int) Math.ceil(currentRate * 1.1f);
                } else {
                    desiredRate = maxRate;
                }
                // Needed for small ranges: with a maximum of 3, the jump from 0 to 4 is cut to 3.
                if (desiredRate > maxRate) {
                    desiredRate = maxRate;
                }
                Logger.debug(tag, "camera zoom:" + desiredRate);
                parameters.setZoom(desiredRate);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Each double tap adds 20 and wraps past the maximum: with a maximum of 60 the zoom goes 0,
     * 20, 40, 60, 0.
     */
    private DoubleTapDetector.OnDoubleTapListener zoomListener = new DoubleTapDetector.OnDoubleTapListener() {
        @Override
        public void onDoubleTap() {
            CameraInstance cameraInstance = barcodeView.getCameraInstance();
            if (null == cameraInstance) {
                Logger.error("cameraInstance:is null");
                return;
            }
            Camera camera = ((QrCameraInstance)cameraInstance).getCameraManager().getCamera();
            if (null == camera) {
                Logger.error("camera:  is null");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            // Any failure reading or applying parameters is printed, and the tap is otherwise
            // ignored.
            try {
                if (parameters.isZoomSupported()) {
                    final int FACTOR = 20;
                    int currentRate = parameters.getZoom() + FACTOR;
                    if (currentRate > parameters.getMaxZoom()) {
                        currentRate = 0;
                    }
                    Logger.debug(tag, "zoom to "+currentRate);
                    parameters.setZoom(currentRate);
                    camera.setParameters(parameters);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };

    @Override
    protected DecoratedBarcodeView initializeContent() {
        // Built before the viewfinder gets clickListener, which calls tapDetector; the two taps
        // must come less than 300 ms apart.
        tapDetector = new DoubleTapDetector(300);
        tapDetector.setOnDoubleTapListener(zoomListener);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.scan_qrcode_back_button).setOnClickListener(clickListener);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setOnClickListener(clickListener);

        barcodeView = (MyBarcodeView) findViewById(R.id.zxing_barcode_surface);
        barcodeView.setBarcodeCallback(new ResultZoomCallback(this));
        // Returned to CaptureActivity as its scanner view; the zoom callback goes to the inner
        // MyBarcodeView, found by its own id.
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    /**
     * A second tap within intervalMillis of the first fires the listener and resets the count, so
     * three quick taps give one double tap and a fourth gives another.
     */
    public static class DoubleTapDetector {

        private int tapCount = 0;
        private final long intervalMillis;
        private long lastTapTime = 0;

        public DoubleTapDetector(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public void onTap() {
            tapCount++;
            long now = System.currentTimeMillis();

            // A gap of intervalMillis or more makes this tap the first of a new pair; with
            // lastTapTime starting at 0, the first tap lands here.
            if (now - lastTapTime < intervalMillis) {
                if (tapCount == 2) {
                    if (null != listener) {
                        listener.onDoubleTap();
                    }
                    tapCount = 0;
                }
            } else {
                tapCount = 1;
            }
            lastTapTime = now;
        }

        private OnDoubleTapListener listener;

        public void setOnDoubleTapListener(OnDoubleTapListener listener) {
            this.listener = listener;
        }

        public interface OnDoubleTapListener {
            void onDoubleTap();
        }
    }

    @Override
    protected void onResume() {
        // The session started here is stopped in onPause.
        super.onResume();
        c.b(this);
        AnalyticsReporter.INSTANCE.startSession(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as false, so only intents flagged as opened from a notification
        // record the event, once with each reporter.
        if (intent.getBooleanExtra("extra_open_app_from_notification", false)) {
            c.a(MaxhubApplication.getAppContext(), "APP_NOTIFICATION_OPEN");
            AnalyticsReporter.INSTANCE.onEvent("APP_NOTIFICATION_OPEN");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.a(this);
        AnalyticsReporter.INSTANCE.stopSession(this);
    }
}
