/*
 * Stand-in for the system's part in an ANR (ActivityManagerService), which Robolectric lacks. Here
 * ActivityManager.appNotResponding(reason) does what the system does when an app stops responding:
 * it dumps this process's threads as a trace file in the system's format into anrDir() (the host's
 * place for /data/anr/) and lists the process as NOT_RESPONDING in getProcessesInErrorState().
 * Registered for all tests in robolectric.properties; the rest is Robolectric's ShadowActivityManager.
 */
package com.renvivex.fridayreport.host;

import android.app.ActivityManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(ActivityManager.class)
public class ShadowAnrActivityManager extends ShadowActivityManager {
    private final List<ActivityManager.ProcessErrorStateInfo> errorStates = new ArrayList<>();

    public static File anrDir() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("anr").toFile();
    }

    @Implementation
    @Override
    protected void appNotResponding(String reason) {
        super.appNotResponding(reason);
        int pid = Process.myPid();
        String process = RuntimeEnvironment.getApplication().getApplicationInfo().processName;
        ActivityManager.ProcessErrorStateInfo state = new ActivityManager.ProcessErrorStateInfo();
        state.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        state.pid = pid;
        state.processName = process;
        state.shortMsg = reason;
        state.longMsg = "ANR in " + process + "\nPID: " + pid + "\nReason: " + reason;
        synchronized (errorStates) {
            errorStates.add(state);
        }

        StringBuilder trace = new StringBuilder("----- pid " + pid + " at "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " -----\n"
                + "Cmd line: " + process + "\n");
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            trace.append("\n\"").append(thread.getName()).append("\" prio=").append(thread.getPriority())
                    .append(" tid=").append(thread.getId()).append(' ').append(thread.getState()).append('\n');
            for (StackTraceElement frame : entry.getValue()) {
                trace.append("  at ").append(frame).append('\n');
            }
        }
        trace.append("\n----- end ").append(pid).append(" -----\n");
        try {
            Files.write(new File(anrDir(), "traces.txt").toPath(), trace.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
        synchronized (errorStates) {
            return errorStates.isEmpty() ? null : new ArrayList<>(errorStates);
        }
    }
}
