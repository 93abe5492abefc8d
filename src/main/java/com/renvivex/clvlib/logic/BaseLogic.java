/*
 * Base for logic objects that receive actions through onHandleAction. The varargs constructor
 * registers the object with CoreManager for the given action names. Results go either to the
 * foreground, by calling onNotify on each listener that CoreManager holds, or to other logic
 * through onSendAction. init and destroy are empty hooks.
 */
package com.renvivex.clvlib.logic;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;
import com.renvivex.clvlib.observer.ActionListener;
import com.renvivex.clvlib.observer.NotifyListener;

import java.util.Arrays;
import java.util.Set;

public abstract class BaseLogic implements ActionListener {

    protected final String TAG = getClass().getSimpleName();
    protected CoreManager mCoreManager;

    public BaseLogic(CoreManager coreManager) {
        mCoreManager = coreManager;
    }

    public void init() {
    }

    public void destroy() {
    }

    public BaseLogic(CoreManager coreManager, String... actions) {
        this(coreManager);
        // A null or empty name list skips registration and leaves only the CoreManager reference
        // set.
        if (actions != null && actions.length > 0) {
            mCoreManager.registerAction(this, Arrays.asList(actions));
        }
    }


    protected void notifyForeGround(Action action, Object... args) {
        Set<NotifyListener> listenerSet = mCoreManager.getNotifyListeners();
        // Each listener's onNotify runs while the set's lock is held, so registration that locks
        // the same set waits until the loop ends.
        synchronized (listenerSet) {
            for (NotifyListener listener : listenerSet) {
                listener.onNotify(action, args);
            }
        }
    }

    protected void notifyOtherLogic(Action action, Object... args) {
        mCoreManager.onSendAction(action, args);
    }

    protected boolean actionEquals(Action action, String actionStr) {
        return action.equals(actionStr);
    }


    protected void executeDeepTask(Runnable runnable) {
        mCoreManager.onExecuteDeepTask(runnable);
    }
}
