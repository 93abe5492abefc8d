package com.evrebex.maxhub.filereceiver.media;

/**
 * Receives callbacks for one session registered via addMediaPlayListener.
 */
public interface OnMediaPlayListener
{
    /**
     * 改变音量
     *
     * @param volume 音量大小/百分比
     */
    public void onChangeVolume(int volume);

    /**
     * 视频播放开始
     */
    public void onMediaStart();

    /**
     * 暂停播放
     */
    public void onMediaPause();

    /**
     * 媒体播放进度命令
     *
     * @param progress 进度
     */
    public void onMediaProgressCommand(double progress);

    /**
     * 退出媒体播放
     */
    public void onExitMedia();
}
