/*
 * Routes messages of the serialized event channel. startReceiving installs a receiver callback
 * that parses incoming JSON into an Event, records its version and hands it to every registered
 * listener in the order they were added. sendEvent turns an Event back into JSON and gives it to
 * the sender with the current session id. The sender is only fetched inside startReceiving, so
 * that method must run and pass its remote-control check first; until then, sent events are logged
 * and dropped.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.event;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.eventnotifyreceiver.EventNotifyListener;
import com.evrebex.maxhub.eventnotifysender.EventNotifySender;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列化的通道消息处理的控制器
 */
public class EventManager {
    
    private static volatile EventManager instance;
    private List<EventListener> listeners;
    private EventNotifySender eventSender;
    private EventNotifyListener eventNotifyListener = null;
    private Gson gson;

    private EventManager() {
        gson = new Gson();
        listeners = new ArrayList<>();
    }
    
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 序列化通道开始接收的回调
     */
    public void startReceiving() {
        // 判断是否支持反控
        if (!ClientManager.getInstance().isSupportRemoteControl()) {
            // Returning here leaves both the receiver callback and the sender unset, so incoming
            // events go unhandled and sendEvent sends nothing.
            return;
        }
        // 序列化通道的接收回调
        eventNotifyListener = new EventNotifyListener() {
            @Override
            public void onRecvEvent(String sessionId, String eventStr) {
                // 通过Gson反序列化成Event对象
                Event event = gson.fromJson(eventStr, Event.class);
                if (event == null) {
                    return;
                }
                //将版本号保存起来，用于下次消息发送的时候拼装
                Event.setCurrentReceiverEventVersion(event.getVersion());
                Logger.debug("EventManager", "onRecvEvent: " + eventStr.toString());
                // 调用注册的监听对象，实现对消息的具体处理
                for (EventListener listener : listeners) {
                    listener.onEvent(event);
                }
            }
        };
        // 初始化序列化通道发送的对象
        eventSender = CrcpManager.getInstance().getEventNotifySender();
        //注册监听广播
        CrcpManager.getInstance().getEventNotifyReceiver().setListener(eventNotifyListener);
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    // 添加消息处理的监听对象
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    // 清除当前已经存在的监听对象
    public void removeListeners() {
        // Clears every listener at once, including ones added by other callers; there is no way to
        // remove a single listener.
        listeners.clear();
    }

    /**
     * 通过序列化通道发送Event消息
     * @param event 发送消息的model
     */
    public void sendEvent(Event event) {
        Logger.debug("EventManager", "send event:" + event.toString());
        String eventStr = gson.toJson(event, Event.class);
        // Without a sender (startReceiving not run, or remote control unsupported), the event is
        // dropped after logging.
        if (eventSender != null) {
            // 通过序列化通道发送Json的字符串到连接的设备中
            eventSender.sendEvent(CrcpManager.getInstance().getSessionId(), eventStr);
        }
    }

}
