/*
 * Robolectric tests of the Logger, each reading a call back from ShadowLog's captured logcat
 * entries or, for file output, from a log file in a temporary folder. Logger keeps static state
 * such as the debug flag and formatters between tests, so each test sets it up itself through
 * init, configure or reflection, and restores the debug flag it turns off.
 */
package com.bellevan.library.clog;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Newest captured entry; fails with an index error if nothing has been logged yet.
     */
    private ShadowLog.LogItem last() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1);
    }

    @Test
    public void logsAtEachLevelToLogcat() {
        Logger.init(true);
        Logger.info("TAG", "connected");
        assertEquals(Log.INFO, last().type);
        assertEquals("TAG", last().tag);
        // endsWith rather than equals, since the logged message may carry text before the
        // caller's.
        assertTrue(last().msg, last().msg.endsWith("connected"));

        Logger.debug("no tag");
        assertEquals(Log.DEBUG, last().type);
        // With no tag given, the tag is the calling class's simple name.
        assertEquals("LoggerTest", last().tag);

        Logger.error("TAG", "failed", new IllegalStateException("boom"));
        assertEquals(Log.ERROR, last().type);
        assertTrue(last().msg.contains("IllegalStateException: boom"));

        Logger.setDebug(false);
        // The count is taken after debug is switched off, so a warn that still reached logcat
        // would raise it.
        int count = ShadowLog.getLogs().size();
        Logger.warn("TAG", "hidden");
        assertEquals(count, ShadowLog.getLogs().size());
        Logger.setDebug(true);
    }

    @Test
    public void logsBeforeItIsConfigured() {
        // Clearing both formatter fields mimics a Logger that was never configured; the
        // short-named call must still log.
        ReflectionHelpers.setStaticField(Logger.class, "defaultFormatter", null);
        ReflectionHelpers.setStaticField(Logger.class, "currentFormatter", null);
        Logger.i("TAG", "early");
        assertTrue(last().msg, last().msg.endsWith("early"));
    }

    @Test
    public void writesLinesAtOrAboveTheLevelToTheConfiguredFile() throws Exception {
        File dir = new File(tmp.getRoot(), "Logs/app");
        LogConfig config = new LogConfig();
        config.setLogPath(dir.getPath());
        config.setTag("app");
        // At INFO, debug lines stay out of the file while info and error lines are written as tag,
        // colon, message.
        config.setLevel(Log.INFO);
        Logger.init(true, config);

        Logger.debug("TAG", "below the level");
        Logger.info("TAG", "kept in the file");
        Logger.e("TAG", "an error");

        String text = new String(Files.readAllBytes(new File(dir, LogConfig.LOG_FILE_NAME).toPath()),
                StandardCharsets.UTF_8);
        assertFalse(text, text.contains("below the level"));
        assertTrue(text, text.contains("TAG: kept in the file"));
        assertTrue(text, text.contains("TAG: an error"));
    }

    @Test
    public void prettyPrintsJsonMessages() {
        Logger.configure(true, null, null, null, new JsonLogFormatter(), null);
        Logger.i("TAG", "{\"name\":\"board\",\"ids\":[1,2]}");
        // A JSON object comes out indented four spaces per level, with a space after each colon.
        assertTrue(last().msg, last().msg.contains("{\n    \"name\": \"board\""));
        Logger.i("TAG", "plain text");
        // Plain and malformed text pass through unchanged, after a line break.
        assertTrue(last().msg.endsWith("\nplain text"));
        Logger.i("TAG", "{not json}");
        assertTrue(last().msg.endsWith("\n{not json}"));
    }
}
