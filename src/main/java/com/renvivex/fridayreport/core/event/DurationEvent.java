/*
 * Event that adds a "duration" field to the base JSON, in milliseconds where the shown callers
 * compute it; used for app session length and, through PageViewEvent, time on a page.
 */
package com.renvivex.fridayreport.core.event;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationEvent extends BaseEvent{
    long duration;

    public DurationEvent(String code, String sessionId) {
        // The duration stays 0 until a subclass sets it.
        super(code, sessionId);
    }

    public DurationEvent(String code, String sessionId, long duration) {
        super(code, sessionId);
        this.duration = duration;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("duration", duration);
        } catch (JSONException e) {
            Logger.error("Parse json object exception", e);
        }
        return json;
    }
}
