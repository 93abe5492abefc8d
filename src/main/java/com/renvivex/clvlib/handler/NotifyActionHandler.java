/*
 * Matches replies coming back from CoreManager to the callers that asked for them, and fans
 * unsolicited notifications out to registered listeners. sendAction with a callback queues the
 * callback under the action's formatted key and stamps the action with the callback's hashCode
 * before handing the action to CoreManager. onNotify first tries consumeCallback, which looks for
 * the queued callback whose hashCode equals the action's hash. If none matches,
 * dispatchToListeners delivers the action to every listener on that key. Every delivery is posted
 * through notifyForeground, so callbacks run on the looper passed in.
 */
package com.renvivex.clvlib.handler;

import android.os.Looper;
import android.util.Log;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;
import com.renvivex.clvlib.observer.ActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifyActionHandler extends LooperNotifyHandler {
    protected String tag = getClass().getSimpleName();
    /**
     * 请求队列 key:actionConstants  value: List-->为了让多个同一事件，返回自己的结果对应自己的回调
     */
    private Map<String, List<ActionCallback>> callbacksByKey = new HashMap<>();
    /**
     * 监听队列 key: constants
     */
    private Map<String, Set<ActionCallback>> listenersByKey = new HashMap<>();

    public NotifyActionHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected void dispatchAction(Action action, ActionCallback callback, Object... args) {
        super.dispatchAction(action, callback, args);
        if (callback != null) {
            callback.callback(action, args);
        }
    }

    private void deliverForeground(Action action, ActionCallback callback, Object... args) {
        notifyForeground(action, callback, args);
    }

    /**
     * Returns true only when a queued callback on the action's key has a hashCode equal to the
     * action's hash, and removes that callback so each request is answered once. Example: two
     * sendAction calls on key K with callbacks A then B leave [A, B]; an action carrying B's hash
     * removes B and leaves [A].
     */
    private boolean consumeCallback(Action action, Object... args) {
        String key = action.formatKey();
        List<ActionCallback> lists = callbacksByKey.get(key);
        if (lists == null || lists.isEmpty()) {
            return false;
        }
        int targetHash = action.getHash();
        ActionCallback callback;
        boolean consumed = false;
        int targetPosition = -1;
        for (int i = 0; i < lists.size(); i++) {
            // Matching is by hashCode, so callbacks with equal hash codes cannot be told apart,
            // and the first one queued wins.
            if (targetHash == lists.get(i).hashCode()) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition >= 0) {
            // The hash is cleared once matched, so the same action object is not matched twice;
            // another handler's requests on the key leave it for its owner.
            action.resetHash();
            callback = lists.remove(targetPosition);
            deliverForeground(action, callback, args);
            consumed = true;
        } else {
            // Reached when the key has pending requests but none match this action; onNotify then
            // hands the action to the listeners.
            Log.e(tag, "onNotifySendComplete abandon action:" + action.formatKey());
        }
        // Dropping the emptied list keeps dead keys out of the map; the next sendAction on this
        // key creates a new list.
        if (lists.isEmpty()) {
            callbacksByKey.remove(key);
        }
        return consumed;
    }

    /**
     * Returns true when the key has at least one listener; each listener gets its own posted
     * message.
     */
    private boolean dispatchToListeners(Action action, Object... args) {
        String key = action.formatKey();
        Set<ActionCallback> callbacks = listenersByKey.get(key);
        if (callbacks == null || callbacks.isEmpty()) {
            return false;
        }
        for (ActionCallback callback : callbacks) {
            deliverForeground(action, callback, args);
        }
        return true;
    }

    /**
     * The callback must not be null, because its hashCode is read. It is queued and the action
     * stamped before CoreManager sees the action, so even a reply that arrives during onSendAction
     * can be matched.
     */
    public void sendAction(Action action, ActionCallback callback, Object... args) {
        String key = action.formatKey();

        // 添加回调对象到队列中
        if (!callbacksByKey.containsKey(key)) {
            callbacksByKey.put(key, Collections.synchronizedList(new ArrayList<ActionCallback>()));
        }
        callbacksByKey.get(key).add(callback);

        // 给当前action赋予hashcode
        action.setHash(callback.hashCode());

        sendAction(action, args);
    }

    /**
     * Nothing is queued here, so any reply to this action is treated as a notification and goes to
     * listeners.
     */
    public void sendAction(Action action, Object... args) {
        // 进行内容的发送
        CoreManager.getInstance().onSendAction(action, args);
    }

    /**
     * A set keeps a callback only once per key, even when registerAction repeats it.
     */
    private void addListener(ActionCallback callback, String actionConstants) {
        if (!listenersByKey.containsKey(actionConstants)) {
            listenersByKey.put(actionConstants, Collections.synchronizedSet(new HashSet<ActionCallback>()));
        }
        listenersByKey.get(actionConstants).add(callback);
    }

    /**
     * Silently ignores a null callback and a null or empty list of keys.
     */
    public void registerAction(ActionCallback callback, String... actions) {
        if (actions == null || actions.length == 0 || callback == null) {
            return;
        }
        for (String action : actions) {
            addListener(callback, action);
        }
    }

    /**
     * Registers under the formatted key, the same key that consumeCallback and dispatchToListeners
     * look up.
     */
    public void registerAction(ActionCallback callback, Action... actions) {
        if (actions == null || actions.length == 0 || callback == null) {
            return;
        }
        for (Action action : actions) {
            addListener(callback, action.formatKey());
        }
    }

    /**
     * Removes every listener on each key, not just one callback; pending request callbacks on the
     * key stay queued.
     */
    public void unregisterAction(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }
        for (String action : actions) {
            listenersByKey.remove(action);
        }
    }

    public void unregisterAction(Action... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }
        for (Action action : actions) {
            listenersByKey.remove(action.formatKey());
        }
    }

    /**
     * A reply consumed by its requester is not also delivered to the listeners on the same key.
     */
    public void onNotify(Action action, Object... args) {
        //检索是否为发送的指令
        if (!consumeCallback(action, args)) {
            //是通知  需要转发
            dispatchToListeners(action, args);
        }
    }

    /**
     * Also drops posted but undelivered messages, so no callback fires after clear.
     */
    public void clear() {
        removeCallbacksAndMessages(null);
        callbacksByKey.clear();
        listenersByKey.clear();
    }
}
