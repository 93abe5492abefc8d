/*
 * Static, process-wide settings for screen sharing: flags for connection and server registration,
 * the connected platform id, the maximum number of windows a share area may hold (4 until
 * changed), and timeouts in milliseconds for direct connect, LAN IP connect and Wi-Fi switching.
 * Each setter overwrites a static field that its getter returns, with no locking or validation, so
 * the last write is what every caller sees. The timeout fields are public and non-final, so
 * callers read or replace them directly.
 */
package com.evrebex.maxhub.screensharesdk.common.config;

public class Config {
    private static boolean sIsConnected;
    private static boolean sIsServerRegistered;

    /**
     * 连接平台
     */
    private static int sPlatform;

    /**
     * 共享区域最大可共享窗口数
     */
    private static int sMaxWindowCount = 4;

    /**
     * 是否开启发现服务
     */
    public static final boolean OPEN_PIN_SERVER = false;

    public static final String CRASH_LOG_FILE = "crash.log";

    /**
     * Private, so the class is used only through its static members.
     */
    private Config() {

    }

    public static void setMaxWindowCount(int maxWindowCount) {
        Config.sMaxWindowCount = maxWindowCount;
    }

    public static int getMaxWindowCount() {
        return sMaxWindowCount;
    }

    public static void setIsConnected(boolean bIsConnected) {
        sIsConnected = bIsConnected;
    }

    public static boolean isConnected() {
        return sIsConnected;
    }

    public static void setIsServerRegistered(boolean bIsServerRegistered) {
        sIsServerRegistered = bIsServerRegistered;
    }

    public static boolean isServerRegistered() {
        return sIsServerRegistered;
    }

    public static void setPlatform(int platform) {
        sPlatform = platform;
    }

    public static int getConnectedPlatform() {
        return sPlatform;
    }

    /*** 投屏直连超时时间（ms） ***/
    public static int MAX_DIRECT_CONNECT_TIMEOUT = 6000;

    /*** 局域网IP连接超时时间（ms） ***/
    public static int MAX_LOCAL_IP_CONNECT_TIMEOUT = 6000;

    /**
     * WIFI切换超时时间（ms）
     */
    public static int MAX_SYNC_WIFI_TIMEOUT = 15 * 1000;
}
