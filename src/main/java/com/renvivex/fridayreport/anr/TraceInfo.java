/*
 * Mutable holder for one ANR trace: pid, process name, timestamp, short and long error messages,
 * and a map of trace arrays. The parser returns it filled with the identifying fields, and the
 * short and long messages are set afterwards from the system's error state before it is reported.
 */
package com.renvivex.fridayreport.anr;

import com.renvivex.fridayreport.util.Base64Codec;

import java.util.Map;

public class TraceInfo {
    private long pid;
    private String processName;
    private long timestamp;
    private String shortMsg;
    private String longMsg;
    private Map<String, String[]> traces;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, String[]> getTraces() {
        return traces;
    }

    public void setTraces(Map<String, String[]> traces) {
        this.traces = traces;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public void setShortMsg(String shortMsg) {
        this.shortMsg = shortMsg;
    }

    public String getLongMsg() {
        return longMsg;
    }

    public void setLongMsg(String longMsg) {
        this.longMsg = longMsg;
    }

    /**
     * Checks only the identifying fields: the pid and timestamp must be positive and the name not
     * blank. For example, pid 1234 with timestamp 0 gives false. The messages and traces are never
     * checked.
     */
    public boolean isValid() {
        return pid > 0 && timestamp > 0 && !Base64Codec.isBlank(processName);
    }

    @Override
    public String toString() {
        // Leaves out the messages and traces, so log lines stay short.
        return "pid:" + pid + " processName:" + processName + " timestamp:" + timestamp;
    }
}
