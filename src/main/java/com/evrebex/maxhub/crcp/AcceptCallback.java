package com.evrebex.maxhub.crcp;

/**
 * 服务被动连接成功的回调函数接口
 */
public abstract class AcceptCallback {
	/**
	 * 当服务成功建立的时候，会回调这个函数
	 *
	 * @param session Session序列号
	 * @param services Session对应服务的名字
	 */
    public abstract void onAccepted(String session, String[] services);
}
