/*
 * Moves action deliveries onto the looper given to the constructor. notifyForeground wraps the
 * action, callback and args in a NotifyPayload and posts it with arg1 set to the notify mode.
 * handleMessage unwraps it on the looper thread and calls dispatchAction, which is empty here, so
 * subclasses supply the delivery.
 */
package com.renvivex.clvlib.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.observer.ActionCallback;

public class LooperNotifyHandler extends Handler {

    private final int notifyMode = 1;

    public LooperNotifyHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        NotifyPayload payload = (NotifyPayload) msg.obj;
        // Only arg1 selects the branch; messages with any other arg1 value are dropped.
        switch (msg.arg1) {
            case notifyMode:
                dispatchAction(payload.action, payload.callback, payload.args);
                break;
        }
    }

    protected void dispatchAction(Action action, ActionCallback callback, Object... args) {

    }

    public void notifyForeground(Action action, ActionCallback callback, Object... args) {
        postNotify(action, notifyMode, callback, args);
    }

    private void postNotify(Action action, int mode, ActionCallback callback, Object... args) {
        NotifyPayload info = new NotifyPayload();
        info.action = action;
        info.args = args;
        info.callback = callback;
        Message msg = new Message();
        msg.what = 100;
        msg.arg1 = mode;
        msg.obj = info;
        sendMessage(msg);
    }

    /**
     * Carries the three dispatch arguments across the message queue in the single obj slot.
     */
    class NotifyPayload {
        Action action;
        Object[] args;
        ActionCallback callback;
    }
}
