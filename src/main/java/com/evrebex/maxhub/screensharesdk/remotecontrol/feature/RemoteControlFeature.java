/*
 * Records which remote whiteboard actions are supported, filled by Gson from a JSON object. Its
 * feature_* keys map onto four private booleans, read through getters. A key missing from the JSON
 * leaves its flag false, so that action reads as unsupported.
 */
package com.evrebex.maxhub.screensharesdk.remotecontrol.feature;

import com.google.gson.annotations.SerializedName;

public class RemoteControlFeature {
    /**
     * 解析json
     * {"feature_home":true,"feature_back":true,"feature_process":true,"feature_mark":true}
     */
    @SerializedName("feature_home")
    private boolean supportHome;
    @SerializedName("feature_mark")
    private boolean supportMark;
    @SerializedName("feature_back")
    private boolean supportBack;
    @SerializedName("feature_process")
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

    /**
     * Used for logging; the labels here differ from the JSON key names.
     */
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
