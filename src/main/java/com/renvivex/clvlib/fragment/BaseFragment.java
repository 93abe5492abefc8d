/*
 * Gives each fragment its own NotifyActionHandler on the activity's main looper and registers the
 * fragment with the CoreManager singleton as a notify listener. Every send, registration and
 * incoming notification is passed to that handler. The handler exists only after
 * onActivityCreated, so calling sendAction, registerAction or unregisterAction before then finds
 * it null. onDestroy clears the handler's queued messages and maps, then unregisters the fragment.
 */
package com.renvivex.clvlib.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;
import com.renvivex.clvlib.handler.NotifyActionHandler;
import com.renvivex.clvlib.observer.ActionCallback;
import com.renvivex.clvlib.observer.NotifyListener;

public class BaseFragment extends Fragment implements NotifyListener {
    protected String TAG = getClass().getSimpleName();
    private NotifyActionHandler mActionHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in the constructor because getActivity() needs an attached
        // activity; replies are then posted to the main looper.
        mActionHandler = new NotifyActionHandler(getActivity().getMainLooper());
        CoreManager.getInstance().registerNotifyListener(this);
    }

    public void sendAction(Action action, Object... args) {
        mActionHandler.sendAction(action, args);
    }

    public void sendAction(Action action, ActionCallback callback, Object... args) {
        mActionHandler.sendAction(action, callback, args);
    }

    public void registerAction(ActionCallback callback, String... actions) {
        mActionHandler.registerAction(callback, actions);
    }

    public void registerAction(ActionCallback callback, Action... actions) {
        mActionHandler.registerAction(callback, actions);
    }

    public void unregisterAction(String... actions) {
        mActionHandler.unregisterAction(actions);
    }

    public void unregisterAction(Action... actions) {
        mActionHandler.unregisterAction(actions);
    }

    /**
     * Without a key the comparison is by action name alone; the three-argument form also matches
     * the instance key.
     */
    public boolean actionEquals(Action action, String src) {
        return action.equals(src);
    }

    public boolean actionEquals(Action action, String src, String key) {
        return action.equals(src, key);
    }

    @Override
    public void onNotify(Action action, Object... args) {
        mActionHandler.onNotify(action, args);
    }

    @Override
    public void onDestroy() {
        // The handler is still null if onActivityCreated never ran.
        if (mActionHandler != null) {
            mActionHandler.clear();
        }
        // After this, CoreManager no longer reaches the cleared handler through onNotify.
        CoreManager.getInstance().unregisterNotifyListener(this);
        super.onDestroy();
    }
}
