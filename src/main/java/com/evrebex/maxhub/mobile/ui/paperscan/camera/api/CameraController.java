package com.evrebex.maxhub.mobile.ui.paperscan.camera.api;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.evrebex.maxhub.mobile.ui.paperscan.camera.CameraSizes;

/**
 * 相机的接口控制器
 */
public interface CameraController {

    /**
     * 打开相机
     * @param cameraType 相机 id
     * @param orientation 屏幕方向 0-3
     */
    void openCamera(int cameraType, int orientation);

    /**
     * 设置回调接口
     * @param callback
     */
    void setPreviewCallback(Camera.PreviewCallback callback);

    /**
     * 拍照
     * @param orientation
     * @param listener
     */
    void takePicture(int orientation, Camera.PictureCallback listener);

    /**
     * 设置预览界面
     * @param holder
     */
    void setPreviewDisplay(SurfaceHolder holder);

    /**
     * 缩小一级
     */
    void zoomOut();

    /**
     * 关闭预览
     */
    void stopPreview();

    /**
     * 获取相关参数
     * @return Camera其参数
     */
    CameraSizes getParameters();

    /**
     * 释放相机
     */
    void release();

    /**
     * 放大一级
     * @param zoom
     */
    void zoomIn(float zoom);

    /**
     * 获取预览的显示方向
     * @return 角度 0、90、180 或 270
     */
    int getDisplayOrientation();

    /**
     * 设置放大缩小级别的监听器
     * @param zoomListener
     */
    void setZoomListener(ZoomListener zoomListener);

    /**
     * 自动聚焦
     * @param cb
     */
    void autoFocus(Camera.AutoFocusCallback cb);

    /**
     * 把预览缓冲区交还给相机，供下一帧使用
     */
    void addCallbackBuffer();

    /**
     * 聚焦到指定的位置
     * @param x x坐标
     * @param y y坐标
     */
    void focusAt(float x, float y);

    /**
     * 按屏幕方向重设预览的显示方向
     * @param orientation 屏幕方向 0-3
     */
    void setDisplayRotation(int orientation);
}
