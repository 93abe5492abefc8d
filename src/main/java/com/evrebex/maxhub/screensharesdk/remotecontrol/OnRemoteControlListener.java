package com.evrebex.maxhub.screensharesdk.remotecontrol;

import com.evrebex.maxhub.screensharesdk.remotecontrol.feature.RemoteControlFeature;

public interface OnRemoteControlListener {

    /**
     * 请求遥控，替换其他设备
     */
    void onRemoteControlReplace();

    /**
     * 请求遥控，当前白板已被遥控
     *
     * @param fromName 设备名称
     */
    void onRemoteControlOccupied(String fromName);

    /**
     * 遥控请求成功
     */
    void onRemoteControlSuccess();

    /**
     * 遥控请求失败
     */
    void onRemoteControlFail();

    /**
     * 遥控请求结果
     *
     * @param result 返回遥控结果
     */
    void onRemoteControlResult(int result);

    /**
     * 遥控功能
     *
     * @param feature 功能列表
     */
    void onRemoteControlFeatures(RemoteControlFeature feature);
}
