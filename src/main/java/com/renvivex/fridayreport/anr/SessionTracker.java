/*
 * Watches /data/anr/ for files closed after writing and parses those whose name contains "trace".
 * It reports an ANR only when the parsed pid is this process, the timestamp is at least ANR_PERIOD
 * from the previous accepted one, and ActivityManager lists a NOT_RESPONDING state for this pid.
 * startWatching must be called on the singleton; after that the observer callback drives
 * handleTraceFile, which shares the parsing flag and lastAnrTimestamp. The confirmed messages go
 * out as an "ANR" event followed by a flush.
 */
package com.renvivex.fridayreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Process;

import com.renvivex.fridayreport.FridayAnalyzeAgent;
import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.util.Logger;

import java.util.List;

/**
 * 监听 /data/anr/ 下的 trace 文件，确认是本进程的 ANR 后上报.
 */
public class SessionTracker {
    private static volatile SessionTracker instance;
    // 两次 ANR 处理之间的最小间隔，10s
    private static final long ANR_PERIOD = 10 * 1000;

    private TraceParser parser;
    private FileObserver observer;

    /**
     * Stays true while one file is being handled, so trace events arriving meanwhile are dropped
     * rather than queued; it is cleared in finally.
     */
    private volatile boolean parsing = false;
    /**
     * Starting at 0 lets the first ANR with a real timestamp pass the ANR_PERIOD check.
     */
    private long lastAnrTimestamp = 0;

    private SessionTracker() {
        parser = new TraceParser();
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent calls create a single observer. On failure the field is
     * reset to null, so a later call can try again.
     */
    public synchronized void startWatching() {
        if (observer != null) {
            Logger.debug("It's already started!");
            return;
        }

        observer = createObserver();
        try {
            observer.startWatching();
            Logger.debug("Start anr watch dog!");
        } catch (Exception e) {
            observer = null;
            Logger.error("Start anr watch dog failed!", e);
        }
    }

    private FileObserver createObserver() {

        // FileObserver passes a path relative to the watched directory, which is why the directory
        // is prefixed again before parsing. Null paths are ignored.
        return new FileObserver("/data/anr/", FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                if (path == null) {
                    return;
                }
                if (path.contains("trace")) {
                    String tracePath = "/data/anr/" + path;
                    Logger.debug("Is anr file:" + tracePath);
                    handleTraceFile(tracePath);
                }
            }
        };
    }

    private void handleTraceFile(String path) {
        if (parsing) {
            Logger.debug("Is already in parse, just return!");
            return;
        }
        parsing = true;
        try {
            final TraceInfo traceInfo = parser.parse(path, false);
            if (traceInfo == null) {
                Logger.debug("Can't get trace, just return!");
                return;
            }

            final long pid = Process.myPid();

            if (pid != traceInfo.getPid()) {
                Logger.debug("ANRTrace: Not our process, no need to handle:" + traceInfo.getProcessName());
                return;
            }

            long timestamp = traceInfo.getTimestamp();
            if (timestamp <= 0) {
                Logger.debug("Can't get trace timestamp, set to currentTimeMillis");
                timestamp = System.currentTimeMillis();
            }

            // Example: a previous value of 100000 and a new value of 105000 differ by 5000, which
            // is below 10000, so the new one is skipped. Math.abs also rejects timestamps that are
            // earlier by less than the period.
            if (Math.abs(timestamp - lastAnrTimestamp) < ANR_PERIOD) {
                Logger.debug("Shout not process another anr in this period:" + ANR_PERIOD);
                return;
            }
            // Updated before the error state is confirmed, so a candidate rejected below still
            // blocks the next ten seconds.
            lastAnrTimestamp = timestamp;

            // 确认一下anr 的错误状态
            ActivityManager.ProcessErrorStateInfo err = findProcessErrorState(AppContextProvider.getContext(), ANR_PERIOD);
            if (err == null) {
                Logger.debug("Can't found a process error state info!");
                return;
            }
            // findProcessErrorState returns the first NOT_RESPONDING entry of any process. If that
            // entry belongs to another process, the whole event is dropped without checking the
            // other entries.
            if (pid != err.pid) {
                Logger.debug("ProcessErrorStateInfo: Not our process, no need to handle:" + err.processName);
                return;
            }
            traceInfo.setShortMsg(err.shortMsg);
            traceInfo.setLongMsg(err.longMsg);
            Logger.debug("Found a valid anr:" + traceInfo.toString());
            reportAnr(traceInfo);
        } finally {
            parsing = false;
        }
    }

    /**
     * Polls every 500 ms. With maxWaitTime 10000, times is 20, so the loop makes up to 21 queries
     * and sleeps after each one, about 10.5 s in the worst case. A negative wait gives a single
     * query. An interrupt is only logged, and polling carries on.
     */
    private ActivityManager.ProcessErrorStateInfo findProcessErrorState(Context ctx, long maxWaitTime) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final int interval = 500;
        long times = 0;
        if (maxWaitTime >= 0) {
            times = maxWaitTime / interval;
        }

        // 轮询错误状态，每次间隔 interval，最多等待 maxWaitTime
        for (int i = 0; i <= times; i++) {
            Logger.debug("Try to get anr error state info:" + i);
            List<ActivityManager.ProcessErrorStateInfo> infos = manager.getProcessesInErrorState();
            if (infos != null) {
                for (ActivityManager.ProcessErrorStateInfo info : infos) {
                    // 发现一个anr
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        Logger.debug("Found an anr error info!");
                        return info;
                    }
                }
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Logger.error("Interrupted to get info.", e);
            }
        }
        Logger.debug("Get anr error info end!");
        return null;
    }

    private void reportAnr(TraceInfo info) {
        // Java string concatenation turns a null message into the text "null" rather than
        // throwing.
        FridayAnalyzeAgent.onEventWithParam("ANR", info.getShortMsg() + "\n" + info.getLongMsg());
        FridayAnalyzeAgent.flush();
    }

}
