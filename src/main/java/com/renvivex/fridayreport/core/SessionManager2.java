/*
 * Keeps the current session id and decides, from times kept in SessionStore, whether a resume
 * extends the stored session or starts a new one. beginSession and pause bracket each foreground
 * stretch: a resume clears the pause time, and a pause records it together with the session end
 * time. newSession generates a hashed id and places the store update between the listener's
 * onSessionEnd and onSessionStart, so the listener can read the old session before it is replaced.
 */
package com.renvivex.fridayreport.core;

import com.renvivex.fridayreport.FridayConfig;
import com.renvivex.fridayreport.util.HashUtil;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.util.SessionStore;

public class SessionManager2 {
    private static volatile SessionManager2 instance;
    private SessionListener listener;
    private String sessionId = null;

    public interface SessionListener {
        void onSessionStart();

        void onSessionEnd();
    }

    private SessionManager2() {
    }

    static SessionManager2 getInstance() {
        if (instance == null) {
            synchronized (SessionManager2.class) {
                if (instance == null) {
                    instance = new SessionManager2();
                }
            }
        }
        return instance;
    }

    public void start() {
        newSession();
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns true when a new session was started, including when no stored id was found, and
     * false when the stored one was extended.
     */
    boolean beginSession() {
        String sessionId = null;
        SessionStore store = SessionStore.getInstance();
        boolean sessionExpired = isSessionExpired();
        if (sessionExpired) {
            sessionId = newSession();
        } else {
            sessionId = store.getSessionId();
            if (sessionId == null) {
                Logger.info("Can't get old session.");
                sessionId = newSession();
                sessionExpired = true;
            } else {
                Logger.info("Extend current session: " + sessionId);
                sessionExpired = false;
            }
        }

        setSessionId(sessionId);
        store.setResumeTime(System.currentTimeMillis());
        // A pause time of 0 marks the app as running, which isSessionExpired reads as no recent
        // pause.
        store.setPauseTime(0);
        return sessionExpired;
    }

    void pause() {
        SessionStore store = SessionStore.getInstance();
        // A resume time of 0 means no open resume, so a repeated pause changes nothing.
        if (store.getResumeTime() == 0) {
            Logger.debug("onPause called before onResume");
        } else {
            long currentTime = System.currentTimeMillis();
            store.setPauseTime(currentTime);
            store.setResumeTime(0l);
            // The pause time doubles as the session end, from which getSessionDuration subtracts
            // the start time.
            store.setSessionEndTime(currentTime);
        }
    }

    private boolean isSessionExpired() {
        SessionStore store = SessionStore.getInstance();
        long lastPauseTime = store.getPauseTime();
        long sessionStartTime = store.getSessionStartTime();
        long currentTime = System.currentTimeMillis();
        long interval = FridayConfig.getSessionTimeout();
        // With a 30000 ms timeout, a pause at 100000 and a resume at 120000 are 20000 apart, so
        // the session is kept; with no pause recorded, it expires once 30000 ms have passed since
        // it started.
        if (lastPauseTime != 0L && currentTime - lastPauseTime < interval) {
            return false;
        }
        return currentTime - sessionStartTime >= interval;
    }

    private String newSession() {
        if (listener != null) {
            // Called before the store is overwritten, so the listener still reads the old id and
            // times.
            listener.onSessionEnd();
        }
        String sessionId = this.generateSessionId();
        SessionStore store = SessionStore.getInstance();
        store.setSessionId(sessionId);
        store.setSessionStartTime(System.currentTimeMillis());
        store.setSessionEndTime(0l);
        Logger.info("Start new session: " + sessionId);
        setSessionId(sessionId);
        if (listener != null) {
            listener.onSessionStart();
        }
        return sessionId;
    }

    public long getSessionDuration() {
        SessionStore store = SessionStore.getInstance();
        return store.getSessionEndTime() - store.getSessionStartTime();
    }

    public String getStoredSessionId() {
        return SessionStore.getInstance().getSessionId();
    }

    private String generateSessionId() {
        String id = FridayConfig.getAndroidId();
        String appKey = FridayConfig.getUuid();
        long time = System.currentTimeMillis();
        if (appKey == null) {
            Logger.debug("Appkey is null or empty, please check AndroidManifest.xml");
        }
        // A null key still joins the input as the text "null"; the current time makes ids differ
        // from call to call.
        return HashUtil.hash(id + appKey + time);
    }

}
