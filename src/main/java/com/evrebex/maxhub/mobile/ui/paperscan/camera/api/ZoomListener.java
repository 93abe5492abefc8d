/*
 * Single callback reporting a zoom change through an int named maxZoom.
 */
package com.evrebex.maxhub.mobile.ui.paperscan.camera.api;

public interface ZoomListener {
    /**
     * 放大缩小的监听器
     * @param maxZoom
     */
    public void onZoomChanged(int maxZoom);
}
