/*
 * Stand-in for the native library device_info_android behind DeviceInfoOffer, as a Robolectric
 * shadow: getDeviceInfo(session) asks the DeviceInfoOffer on the session's other end, over the
 * crcp stand-in, and waits up to 3 s for its answer (null without one). An offer answers with its
 * device's info from DeviceInfoGetter, each field replaced by the property of its name that
 * setProperty set: "os_name", "os_version", "arch", "device_name", "user_name" (by default the
 * device name, as DeviceInfoGetter gives it).
 */
package com.evrebex.maxhub.deviceinfo;

import com.evrebex.maxhub.crcp.ShadowService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Implements(DeviceInfoOffer.class)
public class ShadowDeviceInfoOffer extends ShadowService {
    public static final String DEVICE_NAME = "device_name";
    private static final long ANSWER_TIMEOUT_MS = 3000;

    private final Map<String, String> properties = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<DeviceInfo>> answers = new ConcurrentHashMap<>();

    @Implementation
    protected long createJni() {
        return newHandle();
    }

    @Implementation
    protected void setProperty(String path, String value) {
        properties.put(path, value);
    }

    @Implementation
    protected DeviceInfo getDeviceInfoJni(String session) {
        if (session == null) {
            return null;
        }
        CompletableFuture<DeviceInfo> answer = answers.computeIfAbsent(session, key -> new CompletableFuture<>());
        try {
            return send(session, "get") ? answer.get(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS) : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | TimeoutException e) {
            return null;
        } finally {
            answers.remove(session, answer);
        }
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        if ("get".equals(method)) {
            String deviceName = property(DEVICE_NAME, null);
            deviceName = deviceName != null ? deviceName : DeviceInfoGetter.getDeviceName();
            send(session, "info", property("os_name", DeviceInfoGetter.getOsName()),
                    property("os_version", DeviceInfoGetter.getOsVersion()),
                    property("arch", DeviceInfoGetter.getArch()), deviceName, property("user_name", deviceName));
        } else if ("info".equals(method)) {
            CompletableFuture<DeviceInfo> answer = answers.get(session);
            if (answer != null) {
                DeviceInfo info = new DeviceInfo();
                info.setOsName((String) args[0]);
                info.setOsVersion(bytes(args[1]));
                info.setArch(bytes(args[2]));
                info.setDeviceName(bytes(args[3]));
                info.setUserName(bytes(args[4]));
                answer.complete(info);
            }
        }
    }

    private String property(String path, String otherwise) {
        return properties.getOrDefault(path, otherwise);
    }

    private static byte[] bytes(Object value) {
        return value == null ? new byte[0] : ((String) value).getBytes(StandardCharsets.UTF_8);
    }
}
