package com.evrebex.maxhub.crcp;

/**
 * SessionInfo状态上报接口
 * 用于接收连接状态的变化
 */
public interface ICrcpListener {
	/**
	 * Session已经断开连接
	 *
	 * @param session Session对应Session的名字
	 */
    void onDisconnected(String session);
	/**
	 * 报告CRCP模块内部发生的错误
	 *
	 * @param session   Session对应Session的名字
	 * @param errorCode 错误码
	 */
    void onError(String session, int errorCode);

	/**
	 * 认证过程中的提示信息
	 *
	 * @param session   Session对应Session的名字
	 * @param isIpExist      对端IP是否曾经在连接列表内
	 * @param isSessionOff 是否验证失败
	 */
	void onAuthing(String session, boolean isIpExist, int isSessionOff);
}
