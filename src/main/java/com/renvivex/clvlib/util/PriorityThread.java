/*
 * Worker thread that sets its own scheduling priority from the factory's pool name when it starts,
 * then runs its task. The two CoreManager pool names get fixed values, and any other pool uses the
 * factory's priority.
 */
package com.renvivex.clvlib.util;

import android.os.Process;

class PriorityThread extends Thread {

  final PriorityThreadFactory factory;

  PriorityThread(PriorityThreadFactory factory, Runnable runnable, String threadName) {
    super(runnable, threadName);
    this.factory = factory;
  }

  @Override
  public void run() {
    if ("CorePoolExecutor".equals(factory.poolName)) {
      // On Android's scale lower values get more CPU time, so this is one step above the default
      // given to the helper pool.
      Process.setThreadPriority(-1);
    } else if ("HelperPoolExecutor".equals(factory.poolName)) {
      Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    } else {
      Process.setThreadPriority(factory.priority);
    }
    // Priority is set inside run because Process.setThreadPriority(int) applies to the calling
    // thread.
    super.run();
  }
}
