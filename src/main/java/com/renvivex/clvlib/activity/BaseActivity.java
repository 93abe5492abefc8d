/*
 * Activity base that lets subclasses send actions and subscribe to them through one
 * NotifyActionHandler bound to the main looper, and that stays in CoreManager's notify listener
 * set from onCreate until onDestroy. Incoming notifications reach that handler through onNotify.
 * mActionHandler is created in onCreate, so the send, register and unregister methods work only
 * after it; onDestroy clears the handler before the activity leaves the listener set.
 */
package com.renvivex.clvlib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;
import com.renvivex.clvlib.handler.NotifyActionHandler;
import com.renvivex.clvlib.observer.ActionCallback;
import com.renvivex.clvlib.observer.NotifyListener;

public class BaseActivity extends FragmentActivity implements NotifyListener {
  private NotifyActionHandler mActionHandler;
  
  protected String TAG = getClass().getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActionHandler = new NotifyActionHandler(getMainLooper());
    CoreManager.getInstance().registerNotifyListener(this);
  }
  
  public void sendAction(Action action, Object ...object) {
    mActionHandler.sendAction(action, object);
  }
  
  public void sendAction(Action action, ActionCallback callback, Object ...object) {
    mActionHandler.sendAction(action, callback, object);
  }
  
  public void registerAction(ActionCallback callback, String ...actions) {
    mActionHandler.registerAction(callback, actions);
  }
  
  public void registerAction(ActionCallback callback, Action ...actions) {
    mActionHandler.registerAction(callback, actions);
  }
  
  public void unregisterAction(String ...actions) {
    mActionHandler.unregisterAction(actions);
  }
  
  public void unregisterAction(Action ...actions) {
    mActionHandler.unregisterAction(actions);
  }
  
  public boolean actionEquals(Action action, String name) {
    // Calls Action.equals(Object) with a String, which compares the formatted key, so for a scoped
    // action the name must be "multipleKey:action".
    return action.equals(name);
  }
  
  public boolean actionEquals(Action action, String name, String multipleKey) {
    // Compares name and key separately, and a null multipleKey matches only an unscoped action.
    return action.equals(name, multipleKey);
  }

  @Override
  public void onNotify(Action action, Object ...object) {
    mActionHandler.onNotify(action, object);
  }
  
  @Override
  protected void onDestroy() {
    mActionHandler.clear();
    CoreManager.getInstance().unregisterNotifyListener(this);
    super.onDestroy();
  }
}
