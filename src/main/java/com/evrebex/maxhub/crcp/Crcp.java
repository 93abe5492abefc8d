package com.evrebex.maxhub.crcp;

/**
 * The native instance is created in the superclass constructor, before any field initialiser of
 * this class runs.
 */
public class Crcp extends NativeObject {
	/**
	 * This field is never assigned here; the manager is passed only to the native constructor.
	 */
	private ServiceManager mServiceManager;

	public Crcp(String keyServiceKey, ServiceManager serviceManager) {
		super(keyServiceKey, serviceManager);
	}

	@Override
	protected long createNativeInstance(Object... args) {
		// The argument order must match the super call: the key first, then the ServiceManager.
		return createNativeInstance((String) args[0], (ServiceManager) args[1]);
	}

	/**
	 * 获取监听的端口号
	 *
	 * @return 当前Crcp模块在哪个端口上监听别的服务的连接
	 */
	public native int getListenPort();

	/**
	 * 设置监听器
	 *
	 * @param listener 每当有Session发生状态变更的时候，这个Listener会自动回调
	 */
	public native void setListener(ICrcpListener listener);
	/**
	 * 设置服务的认证key
	 *
	 * @param authKey 认证key
	 */
	public native void setAuthKey(String authKey);
	/**
	 * 这个函数用于连接往指定IP和端口的服务，创建一个主动SESSION
	 *
	 * @param host    这里指定需要连接到的Host IP
	 * @param port    这里指定的端口号
	 * @param handler Session建立时的回调函数
	 */
	public native void connect(String host, int port, ConnectCallback handler);
	/**
	 * 检查Session对应端提供的服务在本机上是否能正常提供
	 *
	 * @param session Session对应的Session
	 * @return 兼容性检查的结果
	 */
	public native int checkLocalCompatibility(String session);
	/**
	 * 获取所有的Session
	 *
	 * @return 所有Session的列表
	 */
	public native String[] getAllSessions();
	/**
	 * 获取Session对应端提供的服务的名字
	 *
	 * @param session Session对应的Session
	 * @return 对应Session提供的服务有哪些
	 */
	public native String[] getAvailableServices(String session);
	/**
	 * 获取Session对应的IP
	 *
	 * @param session Session对应的Session
	 * @return Session对应的IP地址
	 */
	public native String getIp(String session);
	/**
	 * 关闭对应的Session
	 *
	 * @param session Session对应的Session
	 * @return true表示关闭对应Session
	 */
	public native boolean closeSession(String session);
	/**
	 * 开始侦听连接
	 *
	 * @param handler 在有连接到来的时候发起回调的函数接口
	 */
	public native void listen(AcceptCallback handler);
	/**
	 * 侦听指定地址和端口
	 *
	 * @param host        侦听的地址
	 * @param port        侦听的端口号
	 * @param maxSessions 限定本机处于连接状态的最大数目
	 * @param handler 有连接到来时，会尝试调用这个函数
	 * @return 是否侦听成功
	 */
	public native boolean listen(String host, int port, int maxSessions, AcceptCallback handler);
	/**
	 * 设置当前心跳超时时间
	 *
	 * @param timeout 心跳超时时间
	 */
	public native void setHeartBeatTimeout(int timeout);
	/**
	 * 调用后，立即关掉内部的心跳包机制
	 */
	public native void disableHeartBeat();
	@Override
	protected native void releaseNativeInstance();

	/**
	 * This returns the native pointer that NativeObject stores; zero means no instance.
	 */
	private native long createNativeInstance(String keyServiceKey, ServiceManager serviceManager);
}
