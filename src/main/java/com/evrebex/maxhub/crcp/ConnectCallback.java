package com.evrebex.maxhub.crcp;

/**
 * 服务主动连接回调函数接口
 */
public abstract class ConnectCallback {
	/**
	 * 服务主动连接成功的时候，会回调这个函数
	 *
	 * @param sessionId Session序列号
	 * @param services Session对应服务的名字
	 */
    public abstract void onConnected(String sessionId, String[] services);
	
	/**
	 * 服务连接报错时调用这个函数
	 *
	 * @param errorCode 错误代码
	 */
    public abstract void onError(int errorCode);   
}
