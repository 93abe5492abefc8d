package com.evrebex.maxhub.screensharesdk.media;

/**
 * Playback state of a media cast, held in MediaCastManager.mMediaStatus.
 */
public enum  MediaStatus {
    /**
     * 投屏未开始 默认
     */
    IDLE,
    /**
     * 暂停中
     */
    PAUSE,
    /**
     * 播放中
     */
    PLAYING,
    /**
     * 播放结束
     */
    END
}
