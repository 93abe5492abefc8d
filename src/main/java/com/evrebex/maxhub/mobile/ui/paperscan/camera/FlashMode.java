package com.evrebex.maxhub.mobile.ui.paperscan.camera;

/**
 * 闪光灯的三种模式
 */

public enum FlashMode {
    /**
     * 自动开启或者关闭闪光灯
     */
    AUTO,
    /**
     * 开启闪光灯
     */
    ON,
    /**
     * 关闭闪光灯
     */
    OFF
}
