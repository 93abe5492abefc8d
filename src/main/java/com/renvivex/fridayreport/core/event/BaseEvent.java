/*
 * Base event serialised to JSON for the sink: a code, a creation timestamp in milliseconds, the
 * session id, an optional value and any extra params. Subclasses extend toJson by adding keys to
 * the object this class builds.
 */
package com.renvivex.fridayreport.core.event;

import com.renvivex.fridayreport.util.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent implements JsonSerializable {
    String sessionId;
    long timestamp;
    String value;
    Map<String, Object> params;
    protected String code;

    public BaseEvent(String code, String sessionId) {
        this.sessionId = sessionId;
        this.code = code;
        // The timestamp is taken at construction, not when the event is written.
        timestamp = System.currentTimeMillis();
    }

    public BaseEvent(String code, String value, String sessionId) {
        this.sessionId = sessionId;
        this.code = code;
        timestamp = System.currentTimeMillis();
        this.value = value;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$code", code);
            jsonObject.put("$ts", timestamp);
            jsonObject.put("session_id", sessionId);
            if (value != null) {
                jsonObject.put("value", value);
            }
            // Params are added last, so a param with the same name as a fixed key, e.g. "value",
            // replaces it.
            if (params != null && params.size() > 0) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            Logger.error("Parse json object exception", e);
        }
        return jsonObject;
    }
}
