package com.evrebex.maxhub.crcp.video.sender;

/**
 * 视频源监听
 */
public interface VideoSenderListener {
    /**
     * 通知TCP信息
     *
     * @param sessionId     sessionId
     * @param rtt           rtt
     * @param lossRate      丢包率
     * @param fractionLost  fractionLost
     * @param cumulativeLos cumulativeLos
     */
    public void onTcpInfoNotify(String sessionId, int rtt, int lossRate, int fractionLost, int cumulativeLos);

    /**
     * 播放
     *
     * @param sessionId sessionId
     */
    public void onPlay(String sessionId);

    /**
     * 暂停
     *
     * @param sessionId sessionId
     */
    public void onPause(String sessionId);

    /**
     * 继续
     *
     * @param sessionId sessionId
     */
    public void onResume(String sessionId);

    /**
     * 停止
     *
     * @param sessionId sessionId
     */
    public void onTeardown(String sessionId);

    /**
     * 错误
     *
     * @param sessionId sessionId
     */
    public void onError(String sessionId, int reason);
}
