/*
 * Process-wide singleton that owns the app's logic objects and routes actions to listeners. Logics
 * are built by reflection, stored under "key:ClassName" or the bare simple name, and initialised
 * or destroyed together through start and stop. Listeners register per action key; onSendAction
 * queues an ActionTask on a single-thread executor, which calls dispatchAction to run every
 * listener for the action's formatted key. A second pool runs arbitrary background work, and a
 * synchronized set holds notify listeners for others to read.
 */
package com.renvivex.clvlib.core;

import android.text.TextUtils;
import android.util.Log;

import com.renvivex.clvlib.logic.BaseLogic;
import com.renvivex.clvlib.logic.MultipleBaseLogic;
import com.renvivex.clvlib.observer.ActionListener;
import com.renvivex.clvlib.observer.NotifyListener;
import com.renvivex.clvlib.util.MultiValueMap;
import com.renvivex.clvlib.util.PriorityThreadFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreManager {

  private static final String TAG = CoreManager.class.getSimpleName();

  private static final int SINGLE_THREAD_COUNT = 1;
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + SINGLE_THREAD_COUNT;
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + SINGLE_THREAD_COUNT;

  private final ConcurrentMap<String, BaseLogic> logics = new ConcurrentHashMap<String, BaseLogic>();

  private Set<NotifyListener> notifyListeners;

  private MultiValueMap<String, ActionListener> actionListeners;
  
  private ThreadPoolExecutor mainExecutor;
  
  private ThreadPoolExecutor helperExecutor;
  
  private static class SingletonHolder {
    private static final CoreManager INSTANCE = new CoreManager();
  }

  public static CoreManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private CoreManager() {
    initExecutors();
  }

  private void initExecutors() {
    // Core size 0 with one maximum thread: execute starts a worker whenever none is alive, so
    // actions run one at a time in submission order, and an idle thread exits after one second.
    mainExecutor = createExecutor(0, SINGLE_THREAD_COUNT, "CorePoolExecutor");
    helperExecutor = createExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, "HelperPoolExecutor");
    notifyListeners = Collections.synchronizedSet(new HashSet<NotifyListener>());
    actionListeners = new MultiValueMap<String, ActionListener>();
  }
  
  private ThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize, String poolName) {
    // The queue is unbounded, so a pool never grows past its core size, and the rejection handler
    // runs only for tasks refused after shutdown.
    return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), 
        new PriorityThreadFactory(poolName), new FutureCancelHandler(this));
  }

  public void start() {
    initLogics();
  }

  public void stop() {
    destroyLogics();
  }

  /**
   * Same format as Action.formatKey, so "room:join", registered with extra "room", matches new
   * Action("join", "room").
   */
  private String buildKey(String action, String extra) {
    return extra == null ? action : extra + ":" + action;
  }

  @SuppressWarnings("unchecked")
  private <T> T lookupLogic(Class<? extends BaseLogic> clazz, String key) {
    // Logics are keyed by simple class name, so two classes with the same simple name share one
    // slot.
    return (T) logics.get(buildKey(clazz.getSimpleName(), key));
  }
  
  public <T> T getLogic(Class<? extends BaseLogic> clazz) {
    synchronized(logics) {
      return lookupLogic(clazz, null);
    }
  }
  
  public <T> T getLogic(Class<? extends MultipleBaseLogic> clazz, String key) {
    synchronized(logics) {
      return lookupLogic(clazz, key);
    }
  }
  
  private void createLogic(Class<? extends BaseLogic> clazz, String key) {
    // Returns early when the key exists, so putting a logic twice keeps the first instance.
    for (String _key : logics.keySet()) {
      if (_key.equals(buildKey(clazz.getSimpleName(), key))) {
        return;
      }
    }
    BaseLogic logic = null;
    try {
      if (key == null) {
        // getClass() is CoreManager here, so a normal logic needs a public constructor taking
        // CoreManager, and a multiple logic one taking CoreManager and String; any reflection
        // failure is printed and nothing is stored.
        logic = clazz.getConstructor(getClass()).newInstance(this);
      } else {
        logic = (MultipleBaseLogic) clazz.getConstructor(getClass(), key.getClass()).newInstance(this, key);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    if (logic != null) {
      // putIfAbsent still keeps the first instance if another thread stored the same key after the
      // scan.
      logics.putIfAbsent(buildKey(clazz.getSimpleName(), key), logic);
    }
  }
  
  /**
   * put the normal logic in.
   */
  public void putLogic(Class<? extends BaseLogic> clazz) {
    createLogic(clazz, null);
  }
  
  /**
   * put the multiple logic in, stored under "key:ClassName".
   */
  public void putLogic(Class<? extends MultipleBaseLogic> clazz, String key) {
    createLogic(clazz, key);
  }

  private void destroyLogic(Class<? extends BaseLogic> clazz, String key) {
    BaseLogic logic = logics.remove(buildKey(clazz.getSimpleName(), key));
    if (logic != null) {
      logic.destroy();
      // A logic is an ActionListener, so it also leaves every action list it joined; removing a
      // logic that isn't stored does nothing.
      actionListeners.removeFromAllKeys(logic);
    }
  }

  public void removeLogic(Class<? extends BaseLogic> clazz) {
    destroyLogic(clazz, null);
  }
  
  public void removeLogic(Class<? extends MultipleBaseLogic> clazz, String key) {
    destroyLogic(clazz, key);
  }

  /**
   * Covers the logics stored at the time of the call; stop leaves them in the map, so a later
   * start calls init on the same instances again.
   */
  private void initLogics() {
    for (Map.Entry<String, BaseLogic> entry : logics.entrySet()) {
      entry.getValue().init();
    }
  }

  private void destroyLogics() {
    for (Map.Entry<String, BaseLogic> entry : logics.entrySet()) {
      entry.getValue().destroy();
    }
  }

  /**
   * Returns the live synchronized set, and callers iterating it must hold its lock, as
   * Collections.synchronizedSet requires.
   */
  public Set<NotifyListener> getNotifyListeners() {
    return notifyListeners;
  }

  public void registerNotifyListener(NotifyListener notifyListener) {
    notifyListeners.add(notifyListener);
  }

  public void unregisterNotifyListener(NotifyListener notifyListener) {
    notifyListeners.remove(notifyListener);
  }

  void dispatchAction(Action action, Object ...object) {
    if (action == null) {
      return;
    }
    // A null action name with no multiple key builds a null key, which TextUtils.isEmpty treats as
    // empty, so it is only logged.
    String key = buildKey(action.getAction(), action.getMultipleKey());
    synchronized (actionListeners) {
      if (!TextUtils.isEmpty(key) && actionListeners.containsKey(key)) {
        List<ActionListener> collection = actionListeners.get(key);
        if (collection != null) {
          for (int i = 0; i < collection.size(); i++) {
            // Listeners run in registration order on the calling thread, the main executor thread
            // for onSendAction; one that throws stops the rest, and ActionTask catches the error.
            collection.get(i).onHandleAction(action, object);
          }
        }
      } else {
        Log.e(TAG, "onDistributeLogic not find this logic from key:" + key);
      }
    }
  }

  public void registerAction(ActionListener actionListener, List<String> actions) {
    registerAction(actionListener, null, actions);
  }

  public void registerAction(ActionListener actionListener, String extra, List<String> actions) {
    if (actionListener == null || actions == null) return;
    for (String action : actions) {
      if (action == null) {
        continue;
      }
      // Null action names are skipped, and a listener already on a key is not added twice.
      actionListeners.add(buildKey(action, extra), actionListener);
    }
  }
  
  public void onSendAction(Action action, Object ...object) {
    // Returns at once; the dispatch happens later on the main executor thread.
    mainExecutor.execute(new ActionTask(this, action, object));
  }
  
  public void onExecuteDeepTask(Runnable runnable) {
    if (runnable != null) {
      helperExecutor.execute(runnable);
    }
  }
}
