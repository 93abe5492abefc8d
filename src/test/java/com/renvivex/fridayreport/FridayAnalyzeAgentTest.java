/*
 * Runs FridayAnalyzeAgent end to end against a local ReportServer, whose URL goes in the
 * friday.report.url system property. It covers init and its monitors, session and page durations,
 * events cached to files, posted reports with their headers and common properties, crashes, ANR
 * traces, and retries after a refused reply. Each test starts from newProcess, which clears the
 * library's static singletons by reflection, and tearDown restores the default exception handler
 * and switches crash and event monitoring off. Because work runs on other threads and on the main
 * looper, assertions go through await, which polls a check while flushing or idling the looper.
 */
package com.renvivex.fridayreport;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvivex.fridayreport.anr.SessionTracker;
import com.renvivex.fridayreport.core.ReportManager;
import com.renvivex.fridayreport.core.SessionManager2;
import com.renvivex.fridayreport.core.upload.CacheManager;
import com.renvivex.fridayreport.crash.CrashExceptionHandler;
import com.renvivex.fridayreport.host.ReportServer;
import com.renvivex.fridayreport.host.ShadowAnrActivityManager;
import com.renvivex.fridayreport.util.DeviceInfo2;
import com.renvivex.fridayreport.util.Logger;
import com.renvivex.fridayreport.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drives the library as AnalyticsReporter does, against the stand-in report server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FridayAnalyzeAgentTest {

    /**
     * Robolectric's application, used for init and for the files folder that holds the cache.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before any init, so tearDown can restore it after a crash-enabled init has replaced
     * it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        // Set before newProcess and before any init in a test.
        System.setProperty("friday.report.url", server.url());
        newProcess();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("friday.report.url");
        // Without this, a crash handler installed by one test would stay in place for the tests
        // that follow.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        FridayConfig.setCrashEnabled(false);
        FridayConfig.setEventEnabled(false);
    }

    /**
     * With crash and event monitoring off, init starts a session but installs neither the
     * exception handler nor the SessionTracker observer. After a fresh process with both switched
     * on, init must install both.
     */
    @Test
    public void initStartsReportingAndInstallsMonitorsAsConfigured() {
        initLikeAnalyticsReporter();
        assertNotNull(SessionStore.getInstance().getSessionId());
        assertSame(defaultHandler, Thread.getDefaultUncaughtExceptionHandler());
        assertNull(ReflectionHelpers.getField(SessionTracker.getInstance(), "observer"));

        // Clears the initialized flag and the singletons, so the second init in this test runs
        // from scratch.
        newProcess();
        FridayConfig.setCrashEnabled(true);
        FridayConfig.setEventEnabled(true);
        initLikeAnalyticsReporter();
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(ReflectionHelpers.getField(SessionTracker.getInstance(), "observer"));
    }

    /**
     * A 50 ms page must be sent with a duration of at least 50, and the activity's page view with
     * the current session id. On the next start, the ended session's duration must go out with the
     * old id, after which a new id is in use.
     */
    @Test
    public void sessionsAndPagesAreReportedWithTheirDurations() throws Exception {
        initLikeAnalyticsReporter();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FridayAnalyzeAgent.onResume(activity);
        FridayAnalyzeAgent.onPageStart("PhotoList");
        Thread.sleep(50);
        FridayAnalyzeAgent.onPageEnd("PhotoList");
        FridayAnalyzeAgent.onPause(activity);
        String session = SessionStore.getInstance().getSessionId();
        // Flushes on each poll until both page_view events, PhotoList and Activity, have reached
        // the server.
        await("page views", FridayAnalyzeAgent::flush,
                () -> received("page_view", "PhotoList") != null && received("page_view", "Activity") != null);
        assertTrue(received("page_view", "PhotoList").getLong("duration") >= 50);
        assertEquals(session, received("page_view", "Activity").getString("session_id"));

        // The ended session's length goes out when the app starts again.
        newProcess();
        FridayAnalyzeAgent.init(app);
        await("the session's duration", FridayAnalyzeAgent::flush, () -> received("app_duration", null) != null);
        JSONObject duration = received("app_duration", null);
        assertEquals(session, duration.getString("session_id"));
        assertTrue(duration.getLong("duration") >= 50);
        assertNotEquals(session, SessionStore.getInstance().getSessionId());
    }

    @Test
    public void sessionStillInTimeWithoutItsIdGetsTheNewId() throws Exception {
        initLikeAnalyticsReporter();
        // A pause just now keeps the session within its time, and the null id is the case under
        // test. The resumed session must get an id, and later events must carry it.
        SessionStore.getInstance().setPauseTime(System.currentTimeMillis());
        SessionStore.getInstance().setSessionId(null);
        FridayAnalyzeAgent.onResume(Robolectric.buildActivity(Activity.class).get());
        FridayAnalyzeAgent.onEvent("APP_RESUMED");
        await("the event", FridayAnalyzeAgent::flush, () -> received("APP_RESUMED", null) != null);
        assertNotNull(SessionStore.getInstance().getSessionId());
        assertEquals(SessionStore.getInstance().getSessionId(),
                received("APP_RESUMED", null).optString("session_id"));
    }

    /**
     * With the server refusing every report (code 1), the six events and the page_view from resume
     * and pause must end up in files under friday_cache.
     */
    @Test
    public void eventsAreCachedToFilesWhenTheAppPauses() throws Exception {
        server.setRefusalCode(1);
        initLikeAnalyticsReporter();
        for (int i = 1; i <= 5; i++) {
            FridayAnalyzeAgent.onEvent("E" + i);
        }
        FridayAnalyzeAgent.onEventWithParam("E6", "photo");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each poll resumes and pauses the activity again, because this test expects the pause to
        // write the cache.
        await("the events in files", () -> {
            FridayAnalyzeAgent.onResume(activity);
            FridayAnalyzeAgent.onPause(activity);
        }, () -> cached("friday_cache").containsAll(List.of("E1", "E2", "E3", "E4", "E5", "E6", "page_view")));
    }

    /**
     * Checks a posted report's headers, the common properties under $cp, and the event value. It
     * then checks that the cache files that were sent are removed.
     */
    @Test
    public void flushPostsTheCachedEventsAndDeletesTheSentFiles() throws Exception {
        initLikeAnalyticsReporter();
        FridayAnalyzeAgent.onEvent("APP_MENU_MIRROR");
        FridayAnalyzeAgent.onEventWithParam("APP_SHARE", "photo");
        await("the report", FridayAnalyzeAgent::flush, () -> received("APP_SHARE", null) != null);

        ReportServer.Report report = reportsWith("APP_SHARE").get(0);
        assertEquals("application/json; charset=utf-8", report.headers.getFirst("Content-Type"));
        assertEquals("1.0.0", report.headers.getFirst("X-Friday-Ver"));
        assertEquals("sessionId=1", report.headers.getFirst("Cookie"));
        // X-Friday-Time only has to parse as a number greater than zero.
        assertTrue(Long.parseLong(report.headers.getFirst("X-Friday-Time")) > 0);
        // $cp carries the package name and device model, plus the language entry that
        // initLikeAnalyticsReporter put in as custom data.
        JSONObject common = report.body.getJSONObject("$cp");
        assertEquals(app.getPackageName(), common.getString("package_name"));
        assertEquals(Build.MODEL, common.getString("custom_device_model"));
        assertEquals(Locale.getDefault().getLanguage(), common.getString("language"));
        assertEquals("photo", received("APP_SHARE", null).getString("value"));
        assertNotNull(received("APP_MENU_MIRROR", null));
        // No nudge here: only the main looper is idled while waiting for the folder to empty.
        await("the sent files deleted", () -> files("friday_cache") == 0);
    }

    /**
     * An uncaught exception on a thread must kill the process and later be sent as a crash event.
     * reportJavaCrash must send a JavaCrash event that carries its text.
     */
    @Test
    public void uncaughtExceptionIsWrittenAsCrashEventAndSentLater() throws Exception {
        FridayConfig.setCrashEnabled(true);
        initLikeAnalyticsReporter();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join(10000);
        // ShadowProcess only records the kill, so the JVM and the test keep running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        await("the crash report", FridayAnalyzeAgent::flush, () -> received("crash", null) != null);
        JSONObject crash = received("crash", null);
        assertEquals("java.lang.IllegalStateException: boom", crash.getString("name"));
        // The value holds the stack trace, which names this class because the lambda that threw is
        // defined here.
        assertTrue(crash.getString("value").contains("FridayAnalyzeAgentTest"));

        FridayAnalyzeAgent.reportJavaCrash("java.lang.OutOfMemoryError");
        await("the reported crash", FridayAnalyzeAgent::flush, () -> received("JavaCrash", null) != null);
        assertEquals("java.lang.OutOfMemoryError", received("JavaCrash", null).getString("value"));
    }

    /**
     * An ANR must be reported with its reason first, followed by ANR in and the package name.
     */
    @Test
    public void sessionTrackerReportsTheTraceOfThisProcess() throws Exception {
        FridayConfig.setEventEnabled(true);
        initLikeAnalyticsReporter();
        // Set before the ANR, so the trace the system writes belongs to this pid.
        ShadowProcess.setPid(4321);
        app.getSystemService(ActivityManager.class).appNotResponding("Input dispatching timed out");

        // The tracker watches /data/anr/, which the host has not: it is handed the file the system wrote.
        String trace = new File(ShadowAnrActivityManager.anrDir(), "traces.txt").getPath();
        // Calls the private handleTraceFile by reflection with that path.
        ReflectionHelpers.callInstanceMethod(SessionTracker.getInstance(), "handleTraceFile",
                ReflectionHelpers.ClassParameter.from(String.class, trace));
        await("the ANR report", FridayAnalyzeAgent::flush, () -> received("ANR", null) != null);
        String value = received("ANR", null).getString("value");
        assertTrue(value, value.startsWith("Input dispatching timed out\nANR in " + app.getPackageName()));
    }

    /**
     * A reply with a nonzero code must leave the cache file in place. Once the server accepts
     * (code 0), the same $sp array must be sent again and the folder must empty.
     */
    @Test
    public void replyWithoutCodeZeroKeepsTheFilesForTheNextTry() throws Exception {
        server.setRefusalCode(1);
        initLikeAnalyticsReporter();
        FridayAnalyzeAgent.onEvent("APP_RETRY");
        await("the refused report", FridayAnalyzeAgent::flush, () -> !reportsWith("APP_RETRY").isEmpty());

        // Counts the refused posts so far, since flush may already have retried more than once.
        int refused = reportsWith("APP_RETRY").size();
        server.setRefusalCode(0);
        await("the same report taken", FridayAnalyzeAgent::flush,
                () -> reportsWith("APP_RETRY").size() > refused && files("friday_cache") == 0);
        List<ReportServer.Report> reports = reportsWith("APP_RETRY");
        // Comparing the first and last $sp as strings shows that the retry resent exactly the
        // cached events.
        assertEquals(reports.get(0).body.getJSONArray("$sp").toString(),
                reports.get(reports.size() - 1).body.getJSONArray("$sp").toString());
    }

    /**
     * Sets the MAC address, channel, user id and a language entry on FridayConfig before init; the
     * $cp checks rely on these values.
     */
    private void initLikeAnalyticsReporter() {
        FridayConfig.setMacAddress(DeviceInfo2.getMacAddress(app));
        FridayConfig.setChannel(DeviceInfo2.getChannel());
        FridayConfig.setUserId(Build.MODEL);
        FridayConfig.putCustomData("language", Locale.getDefault().getLanguage());
        Logger.setDebugEnabled(true);
        FridayAnalyzeAgent.init(app);
    }

    /** The library's singletons start empty, as in a new process. */
    private static void newProcess() {
        // Clearing initialized lets init run again in the same JVM.
        ReflectionHelpers.setStaticField(FridayAnalyzeAgent.class, "initialized", false);
        ReflectionHelpers.setStaticField(FridayAnalyzeAgent.class, "agent", null);
        // Each listed class keeps its singleton in a static field named instance, which is reset
        // to null.
        for (Class<?> c : new Class<?>[]{ReportManager.class, SessionManager2.class, SessionStore.class,
                SessionTracker.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** The reports the server took that hold an event with this code. */
    private List<ReportServer.Report> reportsWith(String code) {
        List<ReportServer.Report> reports = new ArrayList<>();
        for (ReportServer.Report report : server.reports()) {
            // A null name matches an event with this code whatever its page name.
            if (event(report, code, null) != null) {
                reports.add(report);
            }
        }
        return reports;
    }

    /** The event with this code (and page name) that the server received, or null. */
    private JSONObject received(String code, String name) {
        // Scans the reports in the order the server lists them and returns the first match.
        for (ReportServer.Report report : server.reports()) {
            JSONObject event = event(report, code, name);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    private static JSONObject event(ReportServer.Report report, String code, String name) {
        JSONArray events = report.body.optJSONArray("$sp");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            // With a null name, only $code must match; otherwise the name field must also be
            // equal.
            if (code.equals(event.optString("$code")) && (name == null || name.equals(event.optString("name")))) {
                return event;
            }
        }
        return null;
    }

    /** The codes of the events stored in this folder. */
    private List<String> cached(String folder) throws Exception {
        List<String> codes = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet, which is read here as no files.
        File[] files = new File(app.getFilesDir(), folder).listFiles();
        for (File file : files == null ? new File[0] : files) {
            for (String record : CacheManager.readLinesFromFile(file)) {
                // Each line is one JSON event, and its $code is collected.
                codes.add(new JSONObject(record).getString("$code"));
            }
        }
        return codes;
    }

    private int files(String folder) {
        File[] files = new File(app.getFilesDir(), folder).listFiles();
        // A missing folder counts as zero files.
        return files == null ? 0 : files.length;
    }

    /**
     * A check that may throw, so it can read JSON in its condition.
     */
    interface Check {
        boolean done() throws Exception;
    }

    /**
     * No nudge: only the main looper is idled between checks.
     */
    private static void await(String what, Check check) throws Exception {
        await(what, () -> { }, check);
    }

    /** Waits at most 20 s for the check, running the main looper and the nudge meanwhile. */
    private static void await(String what, Runnable nudge, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The check runs before the deadline test, so a check that succeeds on the last poll still
        // passes; otherwise assertTrue fails the test after 20 s.
        while (!check.done()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The nudge runs first, then the main looper is idled so the work the nudge posted can
            // run, and the 20 ms sleep lets the background threads progress.
            nudge.run();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
