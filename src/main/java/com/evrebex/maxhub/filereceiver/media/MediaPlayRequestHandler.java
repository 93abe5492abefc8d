package com.evrebex.maxhub.filereceiver.media;

/**
* 请求播放处理接口
*/
public interface MediaPlayRequestHandler {
    /**
     * 请求播放
     *
     * @param handler   请求处理器，可以拿到MediaReceiverHandler和MediaSender建立连接通知可以播放等信息
     * @param uri       媒体地址
     * @param name      媒体名字
     * @param mediaType 媒体类型
     */
    public void onRequestMediaPlay(MediaReceiverHandler handler, String uri, String name, int mediaType);
}
