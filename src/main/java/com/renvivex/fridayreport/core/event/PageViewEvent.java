/*
 * Timed view of a page with code "page_view": start records the start time, stop stores the
 * elapsed milliseconds as the duration, and toJson adds the page name.
 */
package com.renvivex.fridayreport.core.event;

import com.renvivex.fridayreport.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends DurationEvent {
    String pageName;
    long startTime;

    public PageViewEvent(String pageName, String sessionId) {
        super("page_view", sessionId);
        this.pageName = pageName;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        long endTime = System.currentTimeMillis();
        // e.g. start at 2000 and stop at 4500 gives 2500; stop without start measures from 0.
        duration = endTime - startTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("name", pageName);
        } catch (JSONException e) {
            Logger.error("Parse json object exception", e);
        }
        return jsonObject;
    }

    public String getPageName() {
        return pageName;
    }
}
