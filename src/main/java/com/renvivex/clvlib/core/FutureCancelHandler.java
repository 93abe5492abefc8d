/*
 * Rejection handler that cancels a refused FutureTask with interruption and drops any other
 * Runnable silently.
 */
package com.renvivex.clvlib.core;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class FutureCancelHandler implements RejectedExecutionHandler {

  final CoreManager manager;

  FutureCancelHandler(CoreManager manager) {
    this.manager = manager;
  }

  @Override
  public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
    if (r instanceof FutureTask) {
      ((FutureTask<?>) r).cancel(true);
    }
  }
}
