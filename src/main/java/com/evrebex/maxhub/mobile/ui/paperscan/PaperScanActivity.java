package com.evrebex.maxhub.mobile.ui.paperscan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.CameraBaseActivity;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.CameraController;
import com.evrebex.maxhub.mobile.ui.paperscan.camera.ProcessMode;
import com.evrebex.maxhub.mobile.ui.photo.PhotoBrowseActivity;

/**
 * 文档扫描: the camera's preview with the outline of the page found in it. The shutter takes the
 * picture, the page is saved under CameraPaths, and the photo browser opens on it in its camera
 * mode, ready to cast.
 */
public class PaperScanActivity extends CameraBaseActivity {

    private static final int BACK_CAMERA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_scan);
        cameraView = findViewById(R.id.paper_scan_surfaceview);
        actionButton = findViewById(R.id.paper_scan_action_button);
        actionButton.setOnClickListener(this);

        final int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraController = new CameraController(this, ProcessMode.DETECT_PAPER.ordinal()) {
            /**
             * The surface is handed on and the scan started on it: the device opens and previews
             * on it (setPreviewDisplay starts the preview), the page processor becomes the capture
             * listener, and switchCamera starts the preview frames' page detection.
             */
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                controller.openCamera(BACK_CAMERA, displayRotation);
                controller.setPreviewDisplay(holder);
                initProcessor();
                captureListener = processor;
                switchCamera(BACK_CAMERA);
                setRotationDegree(currentOrientation * 90);
            }
        };
        bindCamera();
    }

    @Override
    public void onClick(View v) {
        // One picture at a time: the controller stays busy from the shutter until the surface goes.
        if (v.getId() == R.id.paper_scan_action_button && !cameraController.isBusy()) {
            cameraController.takePicture(currentOrientation * 90);
        }
    }

    /**
     * Message 1: the page is saved at savedImagePath; the browser shows it and this screen closes.
     */
    @Override
    protected void handleCameraMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent(this, PhotoBrowseActivity.class);
            intent.putExtra("intent_photo_browse_mode", 3);
            intent.putExtra("intent_camera_browse_path", savedImagePath);
            startActivity(intent);
            finish();
        }
    }
}
