package com.evrebex.maxhub.mobile.ui.paperscan.camera.api;

/**
 * 捕获图片的监听器
 */
public interface CaptureListener {
    /**
     * 捕捉
     */
    void onCapture();

    /**
     * 拍照
     * @param rotation
     */
    void onTakePicture(int rotation);

    /**
     * 切换闪光灯
     * @param flashOn
     */
    void onFlashToggled(boolean flashOn);
}
