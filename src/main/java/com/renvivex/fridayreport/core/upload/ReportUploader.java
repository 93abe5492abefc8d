/*
 * Drives uploads as the UploadCallback of an Uploader. scheduleSend, sendNow and retrySend each
 * run a task on a single-thread scheduler that asks the storage for events, and the storage
 * answers through onFinish with a result code and records. On 1001 the records are parsed, wrapped
 * with device, app and network parameters and posted with Volley. A response whose code is 0 calls
 * retrySend, which deletes the uploaded files and requests the next batch, so a cycle continues
 * until the storage reports 1002. The posting flag allows one cycle at a time, and only
 * scheduleSend registers this object as the storage callback.
 */
package com.renvivex.fridayreport.core.upload;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.fridayreport.FridayConfig;
import com.renvivex.fridayreport.util.AppInfo;
import com.renvivex.fridayreport.util.DeviceInfo2;
import com.renvivex.fridayreport.util.HashUtil;
import com.renvivex.fridayreport.util.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.core.UploadCallback;
import com.renvivex.fridayreport.core.Uploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader implements UploadCallback {

    private Uploader storage;

    /**
     * Runs one task at a time, so storage requests issued here never overlap each other.
     */
    private ScheduledExecutorService scheduler;

    /**
     * sendTask only requests events. retryTask first deletes the files handed out by the previous
     * request, then requests again.
     */
    private Runnable sendTask;
    private Runnable retryTask;

    private Future pendingTask;

    /**
     * Read and written under the ReportUploader class lock. Every instance shares that lock, so
     * the flag itself is per instance; the methods that test and set it hold the instance's lock.
     */
    private boolean posting;

    private RequestQueue requestQueue;

    /**
     * The app and device maps are filled once and shared by every instance. The network map is
     * cleared and refilled for each body.
     */
    private static HashMap<String, String> appInfoCache = new HashMap<>();
    private static HashMap<String, String> deviceInfoCache = new HashMap<>();
    private static HashMap<String, String> networkInfoCache = new HashMap<>();

    public ReportUploader(Uploader storage) {
        this.storage = storage;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.sendTask = new Runnable() {
            @Override
            public void run() {
                ReportUploader.this.storage.requestEvents();
            }
        };
        this.retryTask = new Runnable() {
            @Override
            public void run() {
                ReportUploader.this.storage.deleteConsumedFiles();
                ReportUploader.this.storage.requestEvents();
            }
        };
        setPosting(false);
    }

    /**
     * Starts a cycle after a 1000 ms delay, unless one is already running.
     */
    public synchronized void scheduleSend() {
        if (isPosting()) {
            return;
        }
        setPosting(true);

        this.storage.setCallback(this);
        this.pendingTask = this.scheduler.schedule(this.sendTask, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Submits immediately. It does not set the storage callback.
     */
    public synchronized void sendNow() {
        if (isPosting()) {
            return;
        }
        setPosting(true);
        if (this.sendTask != null) {
            this.pendingTask = this.scheduler.submit(this.sendTask);
        }
    }

    /**
     * Callers must clear posting first, otherwise this returns without doing anything; onFinish
     * and the response listener both do so.
     */
    private synchronized void retrySend() {
        if (isPosting()) {
            return;
        }
        setPosting(true);
        if (this.retryTask != null) {
            this.pendingTask = this.scheduler.submit(this.retryTask);
        }
    }

    /**
     * Written under the class lock. isPosting reads under the same lock.
     */
    private void setPosting(boolean isPosting) {
        synchronized (ReportUploader.class) {
            posting = isPosting;
        }
    }

    private boolean isPosting() {
        synchronized (ReportUploader.class) {
            Logger.debug("post start=" + posting);
            return posting;
        }
    }

    @Override
    public void onFinish(int resultCode, List<String> strList) {
        Logger.warn("resultCode|" + resultCode, null);
        if (resultCode == 1002) { //没有数据
            setPosting(false);
            return;
        }
        if (resultCode == 1003 || resultCode == 1004) { //数据为空 发生异常
            setPosting(false);
            retrySend();
            return;
        }
        if (resultCode == 1001) { //数据准备完成
            try {
                JSONObject body = buildBody(strList);
                JsonRequest request = buildRequest(body);
                // The queue is created on the first 1001 and reused for every later request.
                if (this.requestQueue == null) {
                    this.requestQueue = Volley.newRequestQueue(AppContextProvider.getContext());
                }
                this.requestQueue.add(request);
            } catch (JSONException e) {
                Logger.warn("onResult", e);
                setPosting(false);
                retrySend();
            }
        }
    }

    @Override
    public void onCacheFull() {
        Logger.debug("data onFull");
        sendNow();
    }

    private JsonRequest buildRequest(JSONObject body) {
        Logger.debug("send body|" + body);
        // The URL comes from a system property and falls back to a built-in default. The retry
        // policy gives a 10000 ms timeout, one retry and a backoff multiplier of 1.0.
        JsonRequest request = new JsonObjectRequest(Request.Method.POST, System.getProperty("friday.report.url",
                "http://analytics.example/friday/agent/api/app/v2/report"),
                body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setPosting(false);
                if (response == null) {
                    Logger.warn("onResponse response = null", null);
                    return;
                }
                Logger.warn("onResponse|response|" + response.toString(), null);
                try {
                    int jsonCode = response.getInt("code");
                    // Only code 0 continues the cycle and deletes the sent files. Any other code,
                    // or a network error, only clears the flag; the files stay on disk and in
                    // consumedFiles, and the next request picks them again.
                    if (jsonCode == 0) {
                        retrySend();
                        return;
                    }
                    String message = response.getString("message");
                    Logger.warn("onResponse|code:" + jsonCode + "|msg:" + message, null);
                } catch (JSONException e) {
                    Logger.warn("onResponse|JSONException", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setPosting(false);
                Logger.warn("onErrorResponse|Error:" + error.toString(), null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = buildHeaders();
                Logger.debug("send header|" + headers);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        return request;
    }

    /**
     * Produces {"$cp": common parameters, "$sp": one object per record, "$tp": {}}. For example,
     * two records give a $sp array of length 2. A record that cannot be parsed throws
     * JSONException to onFinish.
     */
    private JSONObject buildBody(List<String> eventList) throws JSONException {
        HashMap<String, Object> params = new HashMap<>();

        Context context = AppContextProvider.getContext();
        JSONObject globalProps = ReportUploader.buildCommonParams(context);
        List<JSONObject> subProps = new ArrayList<>(eventList.size());
        for (String eventStr : eventList) {
            JSONObject event = new JSONObject(eventStr);
            subProps.add(event);
        }

        JSONArray subPropArray = new JSONArray(subProps);

        params.put("$cp", globalProps);
        params.put("$sp", subPropArray);
        params.put("$tp", new JSONObject());

        return new JSONObject(params);
    }

    /**
     * putAll runs in order, so for a shared key a later source wins: custom data over network,
     * network over app, app over device.
     */
    private static JSONObject buildCommonParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(ReportUploader.buildDeviceParams(context));
        params.putAll(ReportUploader.buildAppParams(context));
        params.putAll(ReportUploader.buildNetworkParams(context));
        params.putAll(FridayConfig.getCustomData());

        return new JSONObject(params);
    }

    /**
     * The extras are added last and can replace any of the fixed headers.
     */
    private static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Friday-Appid", FridayConfig.getUuid());
        headers.put("X-Friday-Time", Long.toString(System.currentTimeMillis()));
        headers.put("X-Friday-Ver", "1.0.0");
        headers.put("Cookie", ReportUploader.sessionCookie());

        headers.putAll(FridayConfig.getExtras());

        return headers;
    }

    private static Map<String, String> buildDeviceParams(Context context) {
        // Filled only while the map is empty, so these values are read once per process.
        if (deviceInfoCache.size() == 0) {
            Map<String, String> deviceInfo = DeviceInfo2.getBuildInfo();

            deviceInfoCache.put("device_model", deviceInfo.get("device_model"));
            deviceInfoCache.put("os", deviceInfo.get("os"));
            deviceInfoCache.put("os_version", deviceInfo.get("os_version"));
            deviceInfoCache.put("device_board", deviceInfo.get("device_board"));
            deviceInfoCache.put("device_brand", deviceInfo.get("device_brand"));
            deviceInfoCache.put("device_manutime", deviceInfo.get("device_manutime"));
            deviceInfoCache.put("device_manuid", deviceInfo.get("device_manuid"));
            deviceInfoCache.put("device_name", deviceInfo.get("device_name"));

            // The same id is stored under $tid and device_id, and its md5 under deviceid_md5.
            String deviceId = FridayConfig.getAndroidId();
            deviceInfoCache.put("$tid", deviceId);

            int timeZone = DeviceInfo2.getTimeZone(context);
            String timeZoneStr = Integer.toString(timeZone);
            // Only positive offsets gain a sign. For example, 8 becomes "+8", while -5 and 0 stay
            // "-5" and "0".
            if (timeZone > 0) {
                timeZoneStr = "+".concat(timeZoneStr);
            }
            deviceInfoCache.put("timezone", timeZoneStr);
            deviceInfoCache.put("cpu", DeviceInfo2.getCpu());
            deviceInfoCache.put("device_id", deviceId);
            deviceInfoCache.put("res", DeviceInfo2.getResolution(context));
            deviceInfoCache.put("deviceid_md5", HashUtil.md5(deviceId));

            String[] locateArray = DeviceInfo2.getLocale(context);
            // Index 0 of the array is stored as country and index 1 as language.
            deviceInfoCache.put("country", locateArray[0]);
            deviceInfoCache.put("language", locateArray[1]);
        }

        return deviceInfoCache;
    }

    private static HashMap<String, String> buildNetworkParams(Context context) {
        // Cleared on every call so that the carrier and network type are current. The shared map
        // is returned, and buildCommonParams copies it immediately.
        networkInfoCache.clear();
        networkInfoCache.put("mc", FridayConfig.getMacAddress());
        networkInfoCache.put("carrier", DeviceInfo2.getCarrier(context));

        String[] netType = DeviceInfo2.getNetworkType(context);
        // Null or empty entries become "" so the key is always present.
        String access = TextUtils.isEmpty(netType[0]) ? "" : netType[0];
        networkInfoCache.put("access", access);

        String accessSubType = TextUtils.isEmpty(netType[1]) ? "" : netType[1];
        networkInfoCache.put("access_subtype", accessSubType);

        return networkInfoCache;
    }

    private static HashMap<String, String> buildAppParams(Context context) {
        // Filled once. The three optional keys are added only when FridayConfig returns a non-null
        // value, so those keys can be missing from the body.
        if (appInfoCache.size() == 0) {
            appInfoCache.clear();
            appInfoCache.put("version_code", String.valueOf(AppInfo.getVersionCode(context)));
            appInfoCache.put("package_name", context.getPackageName());
            appInfoCache.put("app_version", AppInfo.getVersionName(context));

            appInfoCache.put("sdk_type", "Android");

            // flavor
            String flavor = FridayConfig.getDeviceName();
            if (flavor != null) {
                appInfoCache.put("flavor", flavor);
            }

            String customOsVersion = FridayConfig.getChannel();
            if (customOsVersion != null) {
                appInfoCache.put("custom_os_version", customOsVersion);
            }

            String customDeviceModel = FridayConfig.getUserId();
            if (customDeviceModel != null) {
                appInfoCache.put("custom_device_model", customDeviceModel);
            }
        }
        return appInfoCache;
    }

    /**
     * Returns a fixed value that is used for the Cookie header on every request.
     */
    private static String sessionCookie() {
        return "sessionId=1";
    }

}
