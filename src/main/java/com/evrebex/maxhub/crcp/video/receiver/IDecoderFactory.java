package com.evrebex.maxhub.crcp.video.receiver;

public interface IDecoderFactory {
	/**
	 * 返回当前平台和设备支持的解码器列表
	 */
	public String getDecoderList();
	/**
	 * 平台收到请求播放视频的回调
	 *  
	 * @param uri      目标连接URI
	 * @param ip       目标视频IP地址
	 * @param isLeader true 表示本地端是主
	 */
	void requestMirrorVideo(String uri, String ip, boolean isLeader, int protocolVersion, ResponsMirror requestCallback);
}
