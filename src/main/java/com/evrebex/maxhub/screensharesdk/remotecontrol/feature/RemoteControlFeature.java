package com.evrebex.maxhub.screensharesdk.remotecontrol.feature;

import com.google.a.a.c;

public class RemoteControlFeature {
    /**
     * 解析json
     * {"feature_home":true,"feature_back":true,"feature_process":true,"feature_mark":true}
     */
    @c(a = "feature_home")
    private boolean supportHome;
    @c(a = "feature_mark")
    private boolean supportMark;
    @c(a = "feature_back")
    private boolean supportBack;
    @c(a = "feature_process")
    private boolean supportProcess;

    public boolean getSupportHome() {
        return supportHome;
    }

    public boolean getSupportMark() {
        return supportMark;
    }

    public boolean getSupportBack() {
        return supportBack;
    }

    public boolean getSupportProcess() {
        return supportProcess;
    }

    @Override
    public String toString() {
        return "RemoteControlFeature{" +
                "mSupportFeatureHome=" + supportHome +
                ", mSupportFeatureMark=" + supportMark +
                ", mSupportFeatureBack=" + supportBack +
                ", mSupportFeatureProcess=" + supportProcess +
                '}';
    }
}
