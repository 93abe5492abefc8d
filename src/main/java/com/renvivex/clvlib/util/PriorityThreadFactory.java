/*
 * Creates PriorityThread workers named "PriorityThreadFactory-<pool>-<n>", numbered from 0 per
 * factory; each thread reads the pool name and priority from here when it starts.
 */
package com.renvivex.clvlib.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
  
  /**
   * Used when no priority is given, though PriorityThread ignores it for the two CoreManager pool
   * names.
   */
  public static final int DEFAULT_PRIORITY = 3;

  private final AtomicInteger threadNumber = new AtomicInteger();

  final String poolName;

  final int priority;

  public PriorityThreadFactory(String poolName) {
    this.poolName = poolName;
    this.priority = DEFAULT_PRIORITY;
  }

  public PriorityThreadFactory(String poolName, int priority) {
    this.poolName = poolName;
    this.priority = priority;
  }

  public Thread newThread(Runnable r) {
    // getAndIncrement is atomic, so concurrent calls get distinct numbers.
    return new PriorityThread(this, r, "PriorityThreadFactory-" + poolName + "-" + threadNumber.getAndIncrement());
  }
}
