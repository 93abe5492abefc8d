/*
 * Runs doInBackground on a shared cached thread pool, and posts its result, any Throwable and each
 * progress value to the main thread through postUnlessCancelled. The cancelled flag is checked
 * when a post runs, not when it is made, so a cancel in between drops callbacks that are already
 * queued.
 */
package com.evrebex.maxhub.screensharesdk.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类名称：SimpleRxTask
 * 功能说明：doInBackground 在后台线程执行，结果、错误、进度和取消在主线程回调；取消后不再回调结果
 *
 * @param <R> 结果类型
 * @param <P> 进度类型
 */
public abstract class SimpleRxTask<R, P> {
    /**
     * Static, so every task shares it; idle threads are reused and new ones are made as needed.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    /**
     * Null until execute. A cancel before execute only sets the flag, and a later execute still
     * runs doInBackground but its callbacks are dropped.
     */
    private Future<?> mFuture;

    protected abstract R doInBackground() throws Exception;

    protected void onSuccess(R result) {
    }

    protected void onError(Throwable e) {
    }

    protected void onCancelled() {
    }

    protected void onProgress(P progress) {
    }

    public void execute() {
        mFuture = EXECUTOR.submit(() -> {
            try {
                R result = doInBackground();
                postUnlessCancelled(() -> onSuccess(result));
            } catch (Throwable e) {
                postUnlessCancelled(() -> onError(e));
            }
        });
    }

    /**
     * 在后台线程中调用，进度在主线程交给 onProgress
     */
    protected void publishProgress(P progress) {
        postUnlessCancelled(() -> onProgress(progress));
    }

    /**
     * 中断后台线程；只有第一次调用会回调 onCancelled
     */
    public void cancel() {
        if (mCancelled.compareAndSet(false, true)) {
            if (mFuture != null) {
                mFuture.cancel(true);
            }
            mMainHandler.post(this::onCancelled);
        }
    }

    public boolean isCancelled() {
        return mCancelled.get();
    }

    private void postUnlessCancelled(Runnable runnable) {
        mMainHandler.post(() -> {
            if (!isCancelled()) {
                runnable.run();
            }
        });
    }
}
