package com.evrebex.maxhub.crcp.video.receiver;

import java.nio.ByteBuffer;

public interface IDecoderController {
	/**
	 * 获取目标渲染窗口的宽高
	 */
	RendererDescription getResolution();

	/**
	 * 是否保持宽高比
	 * @param keep 播放视频的是否保持宽高比
	 */
	void keepAspectRatio(boolean keep);
	
	/**
	 * 强制终止视频
	 */
	void teardown();
	/**
	 * 视频数据发送通知
	 * @param streamData 视频流的数据
	 * @param offset     数据base偏移量
	 */
    void receiveData(ByteBuffer streamData, long offset);
	/**
	 * 发送TCP事件通知
	 */
	void onNotifyTcpInfo(int event, int pacing, int window, int pacingThreshold);
}
