/*
 * Keeps session bookkeeping in a private shared preferences file through one lazily created
 * instance. It stores a session id plus session start, end, resume and pause timestamps, and each
 * getter falls back to a default when the key is absent.
 */
package com.renvivex.fridayreport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvivex.fridayreport.core.AppContextProvider;

/**
 * 数据持久化工具类
 *
 */
public class SessionStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SessionStore instance;
    /**
     * This runs when the single instance is constructed, so the application context must be
     * available before the first getInstance call.
     */
    private SharedPreferences prefs = AppContextProvider.getContext()
            .getSharedPreferences("friday_general_pref", Context.MODE_PRIVATE);

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }


    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put sees the new value.
        editor.apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


    public void setSessionId(String sessionId) {
        putString("session_id", sessionId);
    }

    /**
     * Returns null until a session id has been stored.
     */
    public String getSessionId() {
        return getString("session_id", null);
    }


    public void setSessionStartTime(long time) {
        putLong("session_start_time", time);
    }

    /**
     * 0 stands for a time that was never recorded, and the end, resume and pause getters use the
     * same default.
     */
    public long getSessionStartTime() {
        return getLong("session_start_time", 0L);
    }

    public void setSessionEndTime(long time) {
        putLong("session_end_time", time);
    }

    public long getSessionEndTime() {
        return getLong("session_end_time", 0L);
    }

    public void setResumeTime(long time) {
        putLong("a_resume_time", time);
    }

    public long getResumeTime() {
        return getLong("a_resume_time", 0L);
    }

    public void setPauseTime(long time) {
        putLong("a_pause_time", time);
    }

    public long getPauseTime() {
        return getLong("a_pause_time", 0L);
    }

}
