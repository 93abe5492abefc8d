/*
 * Reads a trace file that the system writes to /data/anr/ when an app stops responding. Only the
 * first process section is read: the pid and time from its "----- pid N at yyyy-MM-dd HH:mm:ss"
 * header, the process name from "Cmd line:", and the "at" frames of each quoted thread.
 */
package com.renvivex.fridayreport.anr;

import com.renvivex.fridayreport.util.IoUtils;
import com.renvivex.fridayreport.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceParser {
    private static final Pattern HEADER = Pattern.compile("^----- pid (\\d+) at (\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)");
    private static final Pattern THREAD = Pattern.compile("^\"(.*)\" ");
    private static final String CMD_LINE = "Cmd line: ";

    /**
     * @param mainThreadOnly 只保留 "main" 线程的堆栈
     * @return 首个进程段的信息；文件读不了，或缺 pid、时间、进程名时为 null
     */
    public TraceInfo parse(String path, boolean mainThreadOnly) {
        TraceInfo info = new TraceInfo();
        Map<String, List<String>> stacks = new LinkedHashMap<>();
        List<String> frames = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null && !line.startsWith("----- end")) {
                Matcher header = HEADER.matcher(line);
                Matcher thread = THREAD.matcher(line);
                if (header.find()) {
                    info.setPid(Long.parseLong(header.group(1)));
                    info.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .parse(header.group(2)).getTime());
                } else if (line.startsWith(CMD_LINE)) {
                    info.setProcessName(line.substring(CMD_LINE.length()).trim());
                } else if (thread.find()) {
                    frames = null;
                    if (!mainThreadOnly || "main".equals(thread.group(1))) {
                        frames = new ArrayList<>();
                        stacks.put(thread.group(1), frames);
                    }
                } else if (frames != null && line.trim().startsWith("at ")) {
                    frames.add(line.trim());
                }
            }
        } catch (Exception e) {
            Logger.warn("parse trace " + path, e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }

        Map<String, String[]> traces = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : stacks.entrySet()) {
            traces.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
        info.setTraces(traces);
        return info.isValid() ? info : null;
    }
}
