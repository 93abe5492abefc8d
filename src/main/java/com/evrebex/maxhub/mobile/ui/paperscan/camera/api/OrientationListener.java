/*
 * Single callback reporting a changed device orientation as an int.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera.api;

public interface OrientationListener {

    /**
     * 设备方向变化的回调
     */
    void onOrientationChanged(int orientation);
}
