/*
 * Runnable that runs one action dispatch on an executor thread, printing and swallowing any
 * Throwable so that the worker survives.
 */
package com.renvivex.clvlib.core;

class ActionTask implements Runnable {

  final CoreManager manager;
  final Action action;
  final Object[] args;

  ActionTask(CoreManager manager, Action action, Object[] args) {
    this.manager = manager;
    this.action = action;
    this.args = args;
  }

  @Override
  public void run() {
    try {
      manager.dispatchAction(action, args);
    } catch (Throwable x) {
      x.printStackTrace();
    }
  }
}
