/*
 * Hands out one lazily created data source that reports H.264 as its codec list and, on every
 * controller request, has DataControllerManager build a new controller, which replaces the
 * previous one.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.crcp.video.sender.IDataSource;

/**
 * 视频镜像的编码数据源：对端请求镜像时由 MirrorSender 调用 createDataController，
 * 新的控制器交给 DataControllerManager，屏幕编码数据经它发出
 */
public class MirrorEncoderFactory implements IDataSource {
    private static volatile MirrorEncoderFactory instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the locked recheck stops two threads from each creating one.
     */
    public static MirrorEncoderFactory getInstance() {
        if (instance == null) {
            synchronized (MirrorEncoderFactory.class) {
                if (instance == null) {
                    instance = new MirrorEncoderFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public IDataController createDataController(String codecType) {
        Logger.debug("EncoderFactory", "createDataController: codecType=" + codecType);
        // codecType is only logged; every codec gets the same kind of controller.
        return DataControllerManager.getInstance().createDataController();
    }

    @Override
    public String getEncoderList() {
        // ScreenEncoder only produces H.264.
        return "{\"codec\": [\"h264\"]}";
    }
}
