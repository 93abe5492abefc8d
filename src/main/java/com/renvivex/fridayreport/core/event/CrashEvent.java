/*
 * Crash report with the fixed code "crash" that adds the crash name under "name" to the base JSON.
 */
package com.renvivex.fridayreport.core.event;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash report; the constructor's value argument carries the stack trace as "value".
 */
public class CrashEvent extends BaseEvent {
    String crashName;

    public CrashEvent(String crashName, String value, String sessionId) {
        super("crash", value, sessionId);
        this.crashName = crashName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // A put failure is logged and the base JSON is returned without the name.
            jsonObject.put("name", crashName);
        } catch (JSONException e) {
            Logger.error("Parse json object exception", e);
        }
        return jsonObject;
    }
}
