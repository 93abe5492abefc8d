/*
 * Callbacks reporting that a remote touch service has started, stopped or failed.
 */
package com.evrebex.maxhub.remotetouchclient;

public interface ITouchListener {
    void onStart(String serviceId);

    /**
     * 表示服务已经结束
     */
    void onStop(String id);

    void onError(String serviceId, int errorCode);

}
