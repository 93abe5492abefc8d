package com.evrebex.maxhub.screensharesdk;

/**
 * 连接服务端回调
 */

public interface ServerConnectCallback {

    /**
     * 连接成功回调
     *
     * @param name 连接上的热点名（SSID），没有时为设备名
     */
    void onSuccess(String name);

    /**
     * 连接失败回调
     *
     * @param description 错误描述
     * @param errorId     错误id，参见ErrorInfo
     */
    void onError(String description, int errorId);

    /**
     * 同步wifi状态回调
     * @param ssid 正在同步的wifi名称
     */
    void onSyncWifi(String ssid);
}
