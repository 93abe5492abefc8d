package com.evrebex.maxhub.eventnotifyreceiver;

/**
 * 事件监听
 */
public interface EventNotifyListener {
    /**
     * 收到事件通知
     *
     * @param name        事件名字
     * @param payload     事件负载
     */
    public void onRecvEvent(final String name, final String payload);
}
