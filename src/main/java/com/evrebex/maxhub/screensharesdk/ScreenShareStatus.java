package com.evrebex.maxhub.screensharesdk;

/**
 * 类名称：ScreenShareStatus
 * 功能说明：ScreenShare的工作状态，主要是连接情况
 */
public enum ScreenShareStatus {
    /**
     * 空闲
     */
    IDLE,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 已连接
     */
    CONNECTED,

    /**
     * 准备镜像
     */
    PREPARE_MIRROR,

    /**
     * 镜像中
     */
    MIRRORING,

    /**
     * 已连接，未开启镜像
     */
    CONNECTED_UN_MIRRORING,

}
