/*
 * Wraps a native device-info service from device_info_android. The Service hooks create and
 * release it through createJni and releaseJni. getDeviceInfo returns a DeviceInfo that native code
 * builds for a service name, and properties are set and read by path through native calls.
 */
package com.evrebex.maxhub.deviceinfo;

import com.evrebex.maxhub.crcp.Service;

public class DeviceInfoOffer extends Service {

    public DeviceInfoOffer() {
    }

    @Override
    protected long createNativeInstance(Object... args) {
        return createJni();
    }

    @Override
    protected void releaseNativeInstance() {
        releaseJni();
    }

    private native long createJni();

    private native void releaseJni();

    public native void setVersion(String version);

    public DeviceInfo getDeviceInfo(String serviceName) {
        return getDeviceInfoJni(serviceName);
    }

    private native DeviceInfo getDeviceInfoJni(String serviceName);

    /**
    * 设置属性
    * @param path 属性路径
    * @param value 属性值
    */
    public native void setProperty(String path, String value);

    public native String getProperty(String path, String deviceID);

    static {
        System.loadLibrary("device_info_android");
    }
}
