/*
 * Stand-in for Umeng's analytics agent, under the shrunk name c that the app calls (the SDK is not
 * served and its service can't be had). It records the events it is given, in order, in memory,
 * and sends nothing anywhere. Members as called: a(Context, String) an event, b(Context) and
 * a(Context) a page's resume and pause, a(Context, a_2) the scenario type.
 */
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {

    /** The scenario types; the app uses the normal one only. */
    public enum a_2 {
        E_DUM_NORMAL
    }

    /** Event ids in the order they were given. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void a(Context context, String eventId) {
        events.add(eventId);
    }

    /** A page's resume: sessions are not recorded. */
    public static void b(Context context) {
    }

    /** A page's pause: sessions are not recorded. */
    public static void a(Context context) {
    }

    public static void a(Context context, a_2 scenarioType) {
    }
}
