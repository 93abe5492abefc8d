/*
 * Controls playback of one mirrored video session through native calls. Each public method returns
 * false without reaching native code while the instance handle is 0, and otherwise returns the
 * native result.
 */
package com.evrebex.maxhub.crcp.video.sender;

/**
* 视频源控制器
*/
public class VideoSenderController {
    /**
     * Starts at 0 and nothing in this class sets it, so every guard below returns false until
     * native code fills the handle.
     */
    private long instance = 0;
    private String sessionId;

    /**
     * 播放
     * @param layout 视频源id
     * @return 播放是否成功
     */
    public boolean play(int layout) {
        if (0 == instance) {
            return false;
        }
        return nativePlay(layout);
    }

    /**
     * 暂停
     * @return 是否成功
     */
    public boolean pause() {
        if (0 == instance) {
            return false;
        }
        return nativePause();
    }

    /**
     * 继续
     * @return 是否成功
     */
    public boolean resume() {
        if (0 == instance) {
            return false;
        }
        return nativeResume();
    }

    /**
     * 停止
     * @return 是否成功
     */
    public boolean teardown() {
        if (0 == instance) {
            return false;
        }
        return nativeTeardown();
    }

    private native boolean nativePlay(int layout);

    private native boolean nativePause();

    private native boolean nativeResume();

    private native boolean nativeTeardown();
}
