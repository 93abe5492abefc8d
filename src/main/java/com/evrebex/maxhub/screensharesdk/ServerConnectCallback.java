package com.evrebex.maxhub.screensharesdk;

/**
 * 连接服务端回调
 */

public interface ServerConnectCallback {

    /**
     * 连接成功回调
     *
     * @param ip 连接上时的目标服务器IP
     */
    void onSuccess(String ip);

    /**
     * 连接失败回调
     *
     * @param ip     连接失败时的IP
     * @param reason 失败的原因
     */
    void onError(String ip, int reason);

    /**
     * 同步wifi状态回调
     * @param ip 当前提示的ip地址
     */
    void onSyncWifi(String ip);
}
