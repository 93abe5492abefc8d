package com.evrebex.maxhub.filereceiver.media;

/**
 * Package-private bridge called by native code; every method except onReceiveMediaUri is keyed by
 * session id.
 */
interface OnMediaPlayReceiverListener {
    /**
     * 收到媒体播放请求
     *
     * @param sessionId 会话Id
     * @param uri       媒体地址
     * @param name      媒体名字
     * @param mediaType 媒体类型
     */
    public void onReceiveMediaUri(String sessionId, int code, String uri, String name, int mediaType);

    /**
     * 改变音量大小/百分比
     *
     * @param percent 音量百分比
     */
    public void onChangeVolume(String sessionId, int percent);


    /**
     * 开始播放
     *
     * @param sessionId 会话ID
     */
    public void onMediaStart(String sessionId);

    /**
     * 暂停播放
     *
     * @param sessionId 会话ID
     */
    public void onMediaPause(String sessionId);

    /**
     * 命令进度
     *
     * @param percent 百分比大小
     */
    public void onMediaProgressCommand(String sessionId, double percent);

    /**
     * 退出播放
     *
     * @param sessionId 会话ID
     */
    public void onExitMedia(String sessionId);

    /**
     * 请求
     *
     * @param sessionId 会话ID
     */
    public void onRequest(String sessionId);
}
