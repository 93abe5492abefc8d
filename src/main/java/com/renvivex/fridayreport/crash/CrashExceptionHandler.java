/*
 * Handles an uncaught exception by writing it as a crash event (on this thread, so the crash file
 * outlives the process and goes with the next upload), flushing, and echoing its stack trace to the
 * "System.err" log tag, after which the current process is always killed. One shared instance is
 * obtained through getInstance.
 */
package com.renvivex.fridayreport.crash;

import android.os.Process;
import android.util.Log;

import com.renvivex.fridayreport.FridayAnalyzeAgent;
import com.renvivex.fridayreport.core.ReportManager;
import com.renvivex.fridayreport.util.StackTraceHelper;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static volatile CrashExceptionHandler instance;

    private CrashExceptionHandler() {
    }

    public static CrashExceptionHandler getInstance() {
        // Double-checked locking on the volatile field means that concurrent first callers still
        // end up with exactly one instance.
        if (instance == null) {
            synchronized (CrashExceptionHandler.class) {
                if (instance == null) {
                    instance = new CrashExceptionHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            ReportManager.getInstance().onError(e.toString(), StackTraceHelper.stackTraceToString(e));
            FridayAnalyzeAgent.flush();
            Log.e("System.err", StackTraceHelper.stackTraceToString(e));
        } finally {
            // Runs in finally, so the process is killed even when reporting, flushing or logging
            // throws.
            Process.killProcess(Process.myPid());
        }
    }
}
