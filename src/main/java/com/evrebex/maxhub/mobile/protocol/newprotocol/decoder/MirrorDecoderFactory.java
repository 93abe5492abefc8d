/*
 * Supplies one shared decoder factory for mirrored video: a caller stores a decoder controller
 * with setDecoderController, and each mirror request is answered by handing that stored controller
 * to the request's response object. The decoder list it reports is a fixed JSON string naming only
 * h264. Requests must therefore come after the controller is set, or the response is handed null.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderFactory;
import com.evrebex.maxhub.crcp.video.receiver.ResponsMirror;

/**
 * 视频镜像的解码器工厂，不需要解码器可以通过实现IDecoderFactory来制作自己的工厂
 */
public class MirrorDecoderFactory implements IDecoderFactory {
    /**
     * Double-checked locking needs volatile so another thread never sees a partly built instance.
     */
    private static volatile MirrorDecoderFactory instance;
    private IDecoderController decoderController;

    public static MirrorDecoderFactory getInstance() {
        if (instance == null) {
            synchronized (MirrorDecoderFactory.class) {
                if (instance == null) {
                    instance = new MirrorDecoderFactory();
                }
            }
        }
        return instance;
    }

    public void setDecoderController(IDecoderController controller) {
        this.decoderController = controller;
    }

    @Override
    public void requestMirrorVideo(String uri, String ip, boolean isLeader, int protocolVersion, ResponsMirror responsMirror) {
        Logger.debug("DecoderFactory", "requestMirrorVideo: deviceId=" + uri + ", encoderName" + ip + ", " +
                "isKeepAspRatio=" + isLeader + ", mode=" + protocolVersion + ", responsMirror=" + responsMirror.toString());
        // The request parameters are only logged; every request gets the same stored controller,
        // whatever device or version it names.
        responsMirror.notify(decoderController);
    }

    @Override
    public String getDecoderList() {
        // Same text on every call, with no check of what the device can decode.
        return "{\"codec\": [\"h264\"]}";
    }
}
