/*
 * Controls remote photo viewing with command 9 packets. startPhoto, scalePhoto and stopPhoto send
 * sub-commands 1, 4 and 2. The frame listener registered in the constructor routes incoming
 * command 9 packets by sub-command. Replies are decoded from protobuf and passed to the
 * PhotoListener set through setPhotoListener, which must be in place before replies arrive.
 * Progress notices on this same command, sub-command 103, are not handled here; PhotoMonitorImpl
 * reacts to those.
 */
package com.evrebex.maxhub.mobile.protocol.photo;

import android.util.Log;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.PhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoPlayInfoOuterClass;
import com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ResponseInfo;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;
import com.evrebex.maxhub.mobile.protocol.transport.Request;
import com.google.protobuf.InvalidProtocolBufferException;

public class PhotoController implements PhotoBrowseService.PhotoBrowseListener {
    private PhotoBrowseService.PhotoListener listener;
    private CommandContract.CommandListener commandService;

    /**
     * 命令回调
     */
    private FrameListener commandListener = new FrameListener() {

        @Override
        public void onPacket(Packet packet) {
            // Every command reaches this listener, so only command 9 continues to dispatch.
            if (packet.getCommand() != 9) {
                return;
            }
            dispatchCommand(packet);
        }

        @Override
        public void onDisconnect() {}
    };

    public PhotoController() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addFrameListener(commandListener);
    }

    /**
     * 设置监听回调
     */
    @Override
    public void setPhotoListener(PhotoBrowseService.PhotoListener listener) {
        this.listener = listener;
    }

    /*******************************************工具*******************************************/
    /**
     * 开启照片接收
     *
     * @param port 视频端口
     * @param url 视频链接
     * @param photoAnimation 照片转场方式动画
     */
    @Override
    public void startPhoto(String ip, int port, String url, int photoAnimation, double maxZoomIn) {
        // Port, url, animation and maxZoomIn travel in one PlayBody under sub-command 1, and the
        // outcome comes back separately through handlePhotoResult.
        PhotoPlayInfoOuterClass.PlayBody response=PhotoPlayInfoOuterClass.PlayBody.newBuilder()
            .setPort(port)
            .setUri(url)
            .setAnimation(photoAnimation)
            .setMaxZoomIn(maxZoomIn)
            .build();
        Request request = PacketFactory.buildCommand((byte) 9, (byte) 1, response);
        commandService.sendCommand(request);
    }

    /**
     * 放大缩小移动图片
     *
     * @param x 比例X
     * @param y 比例y
     * @param scale 缩放比例(有超过1的和小与1的)
     */
    @Override
    public void scalePhoto(double x, double y, double scale) {
        // The same ScaleBody type is built here for sending and parsed in handleScaleResult for
        // replies, so both directions share the centre and scale field layout.
        PhotoScaleInfo.ScaleBody response=PhotoScaleInfo.ScaleBody.newBuilder()
            .setCenterX(x)
            .setCenterY(y)
            .setScale(scale)
            .build();
        Request request = PacketFactory.buildCommand((byte) 9, (byte) 4,
                response);
        commandService.sendCommand(request);
    }

    /**
     * 关闭照片接收
     */
    @Override
    public void stopPhoto() {
        Log.i("OldPhotoBrowseService", "sendExitPhotoCommand");
        // Sub-command 2 carries no body; PhotoMonitorImpl.sendPhotoBrowseStop sends an identical
        // packet.
        Request request = PacketFactory.buildEmptyCommand((byte) 9, (byte) 2);
        commandService.sendCommand(request);
    }

    /**
     * 处理收到的指令
     */
    private void dispatchCommand(Packet packet) {
        // Only 101, 104 and 102 are acted on. Other command 9 sub-commands fall through without
        // effect.
        switch (packet.getSubCommand()) {
            case 101:
                handlePhotoResult(packet);
                break;
            case 104:
                handleScaleResult(packet.getPayload());
                break;
            case 102:
                listener.onExitPhotoByServer();
                break;
            default:
                break;
        }
    }

    /*******************************************指令处理*******************************************/
    /**
     * 处理投图结果回调
     */
    private void handlePhotoResult(Packet packet) {
        // Because resultCode starts at 0, a payload that fails to parse lands in the default
        // branch and no callback fires, whereas MirrorController reports that case as a failure.
        int resultCode=0;
        try {
            ResponseInfo.MediaStatusResponse response=ResponseInfo.MediaStatusResponse.parseFrom(packet.getPayload());
            resultCode = response.getResultType();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        switch (resultCode) {
            case 1:
                listener.onPhotoSuccess();
                break;
            case -100:
                listener.onPhotoFail();
                break;
            case -101:
                // The reply carries no count, so -1 is passed as the out-of-range limit.
                int maxCount = -1;
                listener.onOutOfRange(maxCount);
                break;
            default:
                break;
        }
    }

    /**
     * 处理缩放结果回调
     */
    private void handleScaleResult(byte[] data) {
        try {
            // A malformed scale reply is logged and dropped; onScale is called only after a
            // successful parse.
            PhotoScaleInfo.ScaleBody response=PhotoScaleInfo.ScaleBody.parseFrom(data);
            listener.onScale(response.getCenterX(), response.getCenterY(), response.getScale());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }
}
