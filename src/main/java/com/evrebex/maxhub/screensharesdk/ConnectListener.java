package com.evrebex.maxhub.screensharesdk;

import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

/**
 * 连接时异常回调:
 * 1.onError 参见 {@link ErrorInfo}， 可通过 ScreenShare.getInstance().getContext() 进行 e.getDescription
 * 2.onDisconnnect 服务端断开
 */
public interface ConnectListener {
    /**
     * 连接时异常回调，
     *
     * @param description 错误描述 , 可通过{@link ErrorInfo#getDescription(Context)}获取
     * @param errorId     错误id，参见{@link ErrorInfo}
     */
    void onError(String description, int errorId);

    /**
     * 服务端断开
     *
     * @param connectionInfo The connected server info.
     */
    void onDisconnect(ConnectionInfo connectionInfo);
}
