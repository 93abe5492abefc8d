/*
 * Gives each task subclass its own single-thread executor, so work submitted to one instance runs
 * one item at a time, in order. Threads from all instances share one name counter.
 */
package com.evrebex.maxhub.mobile.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description : 基础任务
 */
public abstract class BaseTask {
    static private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1 and is atomic, so threads created by concurrent instances
            // get distinct numbers.
            return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * getClass returns the runtime type, so tag is the subclass's simple name.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * AbortPolicy makes execute or submit throw RejectedExecutionException once 1024 tasks are
     * waiting behind the running one.
     */
    protected ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
}
