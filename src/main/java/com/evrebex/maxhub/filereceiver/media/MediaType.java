package com.evrebex.maxhub.filereceiver.media;

/**
 * 媒体类型
 */
public interface MediaType {
    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * 音频
     */
    public static final int TYPE_AUDIO = 2;
}
