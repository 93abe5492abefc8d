/*
 * Binds one session ID to a MediaPlayReceiver so the app can answer a play request. Every send
 * method passes the stored ID to the matching package-private native send on the receiver. The
 * receiver creates an instance when a play request arrives and hands it to the
 * MediaPlayRequestHandler.
 */
package com.evrebex.maxhub.filereceiver.media;

/**
 * 媒体文件接收处理器，用于建立连接时完成发送消息的需求
 */
public class MediaReceiverHandler {
    /**
     * 会话ID
     */
    private String mSessionId;
    /**
     * 媒体播放接收服务
     */
    private MediaPlayReceiver mMediaPlayReceiver;

    public MediaReceiverHandler(String sessionId, MediaPlayReceiver mediaPlayReceiver) {
        this.mSessionId = sessionId;
        // The receiver is kept so that every reply goes through its native methods rather than
        // through a separate native instance.
        this.mMediaPlayReceiver = mediaPlayReceiver;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * 发送，视频接受成功
     */
    public void sendMediaPlaySuccess() {
        mMediaPlayReceiver.nativeSendMediaPlaySuccess(mSessionId);
    }

    /**
     * 发送，视频接受失败
     */
    public void sendMediaPlayFail() {
        mMediaPlayReceiver.nativeSendMediaPlayFail(mSessionId);
    }

    /**
     * 发送，命令超出一定范围
     */
    public void sendOutOfRange(int percent) {
        // percent is forwarded unchanged, and no range check happens here.
        mMediaPlayReceiver.nativeSendOutOfRange(mSessionId, percent);
    }

    /**
     * 发送，播放的进度时间
     *
     * @param time 时间（秒）
     */
    public void sendMediaPlayTime(int time) {
        mMediaPlayReceiver.nativeSendMediaPlayTime(mSessionId, time);
    }

    /**
     * 发送， 开始播放
     */
    public void sendStartMediaPlay() {
        mMediaPlayReceiver.nativeSendStartMediaPlay(mSessionId);
    }

    /**
     * 发送，暂停播放
     */
    public void sendPauseMediaPlay() {
        mMediaPlayReceiver.nativeSendPauseMediaPlay(mSessionId);
    }

    /**
     * 发送，退出播放
     */
    public void sendExitMediaPlay() {
        mMediaPlayReceiver.nativeSendExitMediaPlay(mSessionId);
    }
}
