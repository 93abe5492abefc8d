package com.evrebex.maxhub.mobile.ui.paperscan.camera.api;

/**
 * Callback for text status messages; the shown code gives no rule about when or on which thread it
 * fires.
 */
public interface StatusListener {
    /**
     * @param msg 信息
     */
    void onStatus(String msg);
}
