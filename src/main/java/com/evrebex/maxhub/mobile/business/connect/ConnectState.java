package com.evrebex.maxhub.mobile.business.connect;

/**
 * Description: 连接接收端状态
 */

public enum ConnectState {

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 连接错误
     */
    ERROR,

    /**
     * 连接成功
     */
    SUCCESS,

    /**
     * 安全模式等待
     */
    SAFEMODEWAITING,

    /**
     * 网络切换
     */
    NETWORK_CHANGE
}
