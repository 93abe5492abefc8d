/*
 * Turns activity, page, custom, crash and session callbacks into event objects and routes them
 * into one CacheManager through a lazily created singleton. Ordinary events pass through
 * EventQueue's consumer thread, while crashes and endActivity hand their event to the sink on the
 * caller's thread. As SessionManager2's listener it queues an app_duration event when a session
 * ends and flushes stored events when one starts. Uploads go through ReportUploader, on a fixed
 * timer when an interval is configured and when the resumed count falls to zero.
 */
package com.renvivex.fridayreport.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.fridayreport.FridayConfig;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.core.upload.CacheManager;
import com.renvivex.fridayreport.core.upload.ReportUploader;
import com.renvivex.fridayreport.core.event.BaseEvent;
import com.renvivex.fridayreport.core.event.CrashEvent;
import com.renvivex.fridayreport.core.event.DurationEvent;
import com.renvivex.fridayreport.core.event.PageViewEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReportManager implements SessionManager2.SessionListener {
    private CacheManager storage;
    private EventQueue queue;
    private ReportUploader dispatcher;
    private int resumedCount = 0;
    /**
     * The single open activity view; null means no activity is between onResume and onPause.
     */
    private PageViewEvent activityEvent;
    private static volatile ReportManager instance;
    private SessionManager2 sessionManager;
    private Future reportFuture;
    private ScheduledExecutorService reportExecutor;
    /**
     * Open page views keyed by page name, so one name has at most one open view at a time.
     */
    private ConcurrentHashMap<String, PageViewEvent> pageEvents;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private ReportManager() {
        storage = new CacheManager();
        // The one CacheManager receives events from the queue and is also what the uploader is
        // built on.
        queue = new EventQueue(storage);
        dispatcher = new ReportUploader(storage);
        dispatcher.scheduleSend();
        pageEvents = new ConcurrentHashMap<>();
    }

    public void start() {
        // The listener must be set before start, because start begins a new session and newSession
        // only notifies a listener that is already set.
        getSessionManager().setListener(this);
        getSessionManager().start();
        long interval = FridayConfig.getReportInterval();
        if (interval > 0) {
            reportExecutor = Executors.newSingleThreadScheduledExecutor();
            scheduleReport(reportExecutor, interval);
        }
    }

    private void scheduleReport(ScheduledExecutorService executor, final long interval) {
        // The first run comes one interval after start, then one every interval in milliseconds;
        // e.g. 60000 flushes once a minute.
        reportFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.debug("run report interval = " + interval);
                flush();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    public void onEvent(String key) {
        BaseEvent event = new BaseEvent(key, getSessionManager().getSessionId());
        queue.enqueue(event);
    }

    public void onEventWithParam(String key, String param) {
        BaseEvent event = new BaseEvent(key, param, getSessionManager().getSessionId());
        queue.enqueue(event);
    }

    public void onResume(Context context) {
        if (activityEvent != null) {
            Logger.debug("did you forget last onPause?");
            return;
        }
        // Begins or extends the session first, so the page event carries the session id in force
        // after the resume.
        getSessionManager().beginSession();
        String currentName = context.getClass().getSimpleName();
        activityEvent = new PageViewEvent(currentName, getSessionManager().getSessionId());
        activityEvent.start();
        incrementResumeCount();
    }

    public void onPause(Context context) {
        if (activityEvent == null) {
            Logger.debug("did you forget onResume?");
            return;
        }
        // The session is paused even when the names below differ, but only a matching activity's
        // event is closed and queued.
        getSessionManager().pause();
        String currentName = context.getClass().getSimpleName();
        if (currentName.equals(activityEvent.getPageName())) {
            activityEvent.stop();
            queue.enqueue(activityEvent);
            activityEvent = null;
            decrementResumeCount();
        } else {
            Logger.debug("no same activity?");
        }
    }

    public void endActivity() {
        getSessionManager().pause();
        if (activityEvent != null) {
            activityEvent.stop();
            queue.dispatch(activityEvent);
        }
        activityEvent = null;
    }

    public void onError(String crashName, String stackTrace) {
        Logger.debug("onError|" + crashName + "|" + stackTrace);
        CrashEvent event = new CrashEvent(crashName, stackTrace, getSessionManager().getSessionId());
        queue.dispatch(event);
    }

    public void flush() {
        dispatcher.sendNow();
    }

    public void onPageStart(String pageName) {
        PageViewEvent pageViewEvent = pageEvents.get(pageName);
        // A second start for a page already open is ignored and keeps the first start time.
        if (pageViewEvent != null) {
            Logger.debug("did you forget last onPageStop?");
            return;
        }
        pageViewEvent = new PageViewEvent(pageName, getSessionManager().getSessionId());
        pageViewEvent.start();
        pageEvents.put(pageName, pageViewEvent);
    }

    public void onPageStop(String pageName) {
        PageViewEvent pageViewEvent = pageEvents.get(pageName);
        if (pageViewEvent == null) {
            Logger.debug("did you forget onPageStart?");
            return;
        }
        pageViewEvent.stop();
        queue.enqueue(pageViewEvent);
        pageEvents.remove(pageName);
    }

    @Override
    public void onSessionEnd() {
        // Runs inside newSession before the store gets the new id, so these reads still describe
        // the session that is ending.
        long lastDuration = getSessionManager().getSessionDuration();
        String lastSessionId = getSessionManager().getStoredSessionId();
        if (TextUtils.isEmpty(lastSessionId)) {
            Logger.debug("last session null");
            return;
        }
        // newSession resets the end time to 0, so with no pause since then, e.g. start 5000 and
        // end 0, the duration is -5000 and no event is queued.
        if (lastDuration <= 0) {
            Logger.debug("last duration <= 0");
            return;
        }
        DurationEvent event = new DurationEvent("app_duration", lastSessionId, lastDuration);
        queue.enqueue(event);
    }

    @Override
    public void onSessionStart() {
        storage.flushEvents();
    }

    private void incrementResumeCount() {
        resumedCount++;
    }

    private void decrementResumeCount() {
        resumedCount--;
        // A matched onPause that brings the count to zero uploads at once, e.g. one resume then
        // its pause takes it 1 to 0.
        if (resumedCount == 0) {
            flushOnIdle();
        }
    }

    private void flushOnIdle() {
        flush();
    }

    private SessionManager2 getSessionManager() {
        if (sessionManager == null) {
            sessionManager = SessionManager2.getInstance();
        }
        return sessionManager;
    }

}
