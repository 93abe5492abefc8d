/*
 * Runs the camera screen that scan activities share. It connects a CameraController to a
 * CameraSurfaceView. It follows the accelerometer to start autofocus once the device has settled
 * after a jolt, and to turn the capture by quarter turns when the device is rotated. Readings
 * arrive between onResume and onPause. Each reading updates the last x, y and z values, may call
 * tryAutoFocus, and, unless orientationLocked is set, recomputes a quarter-turn count that is
 * passed to the controller and to the registered OrientationListeners. Subclasses must create
 * cameraController and cameraView and call bindCamera before readings are processed, which starts
 * one second after the window gains focus. They receive every uiHandler message except 0 in
 * handleCameraMessage.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.evrebex.maxhub.mobile.common.BaseActivity;
import com.evrebex.maxhub.mobile.common.util.BitmapCache;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.api.OrientationListener;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.views.CameraSurfaceView;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CameraBaseActivity extends BaseActivity implements View.OnClickListener, CameraController.ControllerListener {

    protected CameraController cameraController;
    protected CameraSurfaceView cameraView;
    protected ImageButton actionButton;
    /**
     * When true, readings still drive autofocus but no longer change currentOrientation or the
     * camera rotation.
     */
    protected boolean orientationLocked;

    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;

    /**
     * These hold the previous reading: x and y start at 1.0, and z is copied from the first
     * reading, so the first z delta is zero.
     */
    private float lastX = 1.0f;
    private float lastY = 1.0f;
    private float lastZ;
    /**
     * Set by the first reading, whose orientation update is posted to the main looper instead of
     * running in place.
     */
    private boolean hasInitialAngles;
    /**
     * Armed by a jump above 0.5 on any axis, and cleared once the fourth still reading has tried
     * autofocus.
     */
    private boolean shakePending;

    /**
     * Counts readings that moved under 0.1 on every axis while shakePending is set; only a jump
     * resets it.
     */
    private int stillCount = 0;
    /**
     * Follows window focus one second late; readings are dropped while it is false.
     */
    private boolean windowFocused;
    private CopyOnWriteArrayList<OrientationListener> listeners;
    /**
     * While true, back presses only schedule message 0, and shake autofocus is skipped; message 0
     * clears it.
     */
    private boolean cancelPending;

    /**
     * Quarter turns from 0 to 3 last applied; the camera gets this value times 90 degrees.
     */
    protected int currentOrientation = 0;
    protected boolean paperReady = false;
    protected String savedImagePath;

    /**
     * Message 0 ends the cancelPending hold; message 1, sent by onScanResult, and any other
     * message go to the subclass.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                cancelPending = false;
            } else {
                handleCameraMessage(msg);
            }
        }
    };

    /**
     * Display rotation read at creation; when it is 0, computeOrientation shifts its result back
     * one quarter.
     */
    private int displayRotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The static ScreenSize fields are read by the controller and driver for focus centres,
        // preview sizing and decode targets.
        ScreenSize.screenWidth = ScreenUtil.getScreenWidth(this);
        ScreenSize.screenHeight = ScreenUtil.getScreenHeight(this);

        listeners = new CopyOnWriteArrayList<OrientationListener>();
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getSensorMode always returns 1, so the accelerometer is registered on every resume and
        // removed again in onPause.
        if (getSensorMode() == 1) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (cancelPending) {
            scheduleExit();
        } else {
            // Listeners are dropped before the activity leaves.
            listeners.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The camera is released as soon as finish is called; onDestroy calls release again.
        if (cameraController != null) {
            cameraController.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (cameraController != null) {
            cameraController.release();
        }
        // Cached capture bitmaps are dropped with the screen, and pending handler messages are
        // removed so none arrive after destruction.
        BitmapCache.getInstance().clear();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 处理屏幕方向的

    private void onAccelerometer(SensorEvent event) {
        if (!windowFocused) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean settled = false;
        // The first reading seeds z and is marked settled, so its orientation change is posted
        // rather than applied inline.
        if (!hasInitialAngles) {
            hasInitialAngles = true;
            settled = true;
            lastZ = z;
        }
        // Example: a reading of (0.8, 1.0, 9.7) after (0.0, 1.0, 9.8) jumps 0.8 on x and arms
        // shakePending; four more readings, each within 0.1 of the one before, then call
        // tryAutoFocus once.
        float dx = Math.abs(lastX - x);
        float dy = Math.abs(lastY - y);
        float dz = Math.abs(lastZ - z);
        if (dx > 0.5 || dy > 0.5 || dz > 0.5) {
            shakePending = true;
            stillCount = 0;
        }
        final double threshold = 0.1;
        if (dx < threshold && dy < threshold && dz < threshold && shakePending) {
            stillCount++;
            final int settleCount = 4;
            if (stillCount == settleCount) {
                tryAutoFocus();
                shakePending = false;
            }
        }

        lastX = x;
        lastY = y;
        lastZ = z;
        // The autofocus bookkeeping above still runs while orientation is locked.
        if (orientationLocked) {
            return;
        }
        if (settled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    applyOrientation();
                }
            });
        } else {
            applyOrientation();
        }
    }

    private void applyOrientation() {
        int newOrientation = computeOrientation();
        if (newOrientation != currentOrientation) {
            currentOrientation = newOrientation;
            int degree = newOrientation * 90;
            // E.g. newOrientation 1 turns the camera by 90 and sends listeners -90.
            int orientationDegree = -1 * newOrientation * 90;
            rotateCamera(degree);
            notifyOrientation(orientationDegree);
        }
    }

    protected synchronized void notifyOrientation(int orientation) {
        // The list is copy-on-write, so this loop walks a snapshot even if onBackPressed clears it
        // meanwhile.
        Iterator<OrientationListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            OrientationListener listener = iterator.next();
            listener.onOrientationChanged(orientation);
        }
    }

    private void rotateCamera(int rotation) {
        cameraController.setRotationDegree(rotation);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each change posts its own task, so windowFocused takes the latest value one second
        // later; readings in that second use the old value.
        Handler handler = new Handler();
        Runnable focusTask = new Runnable() {
            @Override
            public void run() {
                windowFocused = hasFocus;
            }
        };
        handler.postDelayed(focusTask, 1000);
    }

    private int computeOrientation() {
        float gx = -lastX;
        float gy = -lastY;
        float gz = -lastZ;
        float squareXY = gx * gx + gy * gy;

        // The test below passes when the horizontal magnitude is at least half of z's: x 5 with z
        // 9 passes (100 >= 81), while x 4 with z 9 keeps the old count (64 < 81).
        int rotationCount = currentOrientation;
        // only when the device is not lying flat
        if (squareXY * 4 >= gz * gz) {
            // Worked case: a reading with x 0 and y 9.8 gives gx 0 and gy -9.8; atan2(9.8, 0) is
            // 90 degrees, 180 - 90 = 90, (90 + 45) / 90 = 1, and with displayRotation 0 the result
            // is 0.
            int atan2 = 180 - Math.round((float) Math.atan2(-gy, gx) * 57.29578f);
            while (atan2 >= 360) {
                atan2 -= 360;
            }
            while (atan2 < 0) {
                atan2 += 360;
            }
            int halfQuarter = 45;
            // Adding 45 centres each quarter on its axis, e.g. 100 gives 145/90 = 1; angles from
            // 315 up wrap to 0.
            if ((atan2 + halfQuarter) < 360) {
                rotationCount = (atan2 + halfQuarter) / 90;
            } else {
                rotationCount = 0;
            }
            // In the natural display rotation the count steps back one, so 0 wraps to 3.
            if (displayRotation == 0) {
                rotationCount = rotationCount - 1;
                if (rotationCount < 0) {
                    rotationCount = 3;
                }
            }
        }
        return rotationCount;
    }

    private int getSensorMode() {
        return 1;
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only accelerometer events are forwarded; accuracy changes are ignored.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                onAccelerometer(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // 聚焦的东西

    protected void bindCamera() {
        // Requires cameraController and cameraView to be set. The activity becomes the
        // controller's listener for onScanClosed and onScanResult.
        cameraView.setCameraController(cameraController);
        cameraController.setListener(this);
    }

    private void tryAutoFocus() {
        // No focus runs during the cancelPending hold or while a capture keeps the controller
        // busy; focusCenter itself also waits until focusAt has moved its state off DONE.
        if (cancelPending) {
            return;
        }
        if (!cameraController.isBusy()) {
            cameraController.focusCenter();
        }
    }

    protected void scheduleExit() {
        long delay = 3000;
        uiHandler.sendEmptyMessageDelayed(0, delay);
    }

    public void onEventMainThread(ProcessMode event) {
        switch (event) {
            case DETECT_PAPER:
                // EventBus calls this on the main thread by its name; DETECT_PAPER follows each
                // preview detection, and invalidating the view refreshes the drawn outline.
                cameraView.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanClosed() {
        finish();
    }

    @Override
    public void onScanResult(String path) {
        paperReady = false;
        // An empty path, which the save thread reports on failure, closes the screen; otherwise
        // the path is kept and message 1 hands it to handleCameraMessage on the handler's thread.
        if (TextUtils.isEmpty(path)) {
            finish();
        } else {
            savedImagePath = path;
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Receives every uiHandler message except 0; message 1 means savedImagePath holds a new
     * capture.
     */
    protected abstract void handleCameraMessage(Message msg);
}
