/*
 * Drives a mirroring session over the shared command service. Outgoing requests are command 6
 * packets with one sub-command per action. Incoming command 6 packets reach dispatchCommand
 * through a frame listener registered in the constructor. Their protobuf payloads are parsed and
 * turned into calls on the MirrorCallback given to setMirrorListener. That listener must be set
 * before any reply arrives, because the handlers call it without a null check.
 */
package com.evrebex.maxhub.mobile.protocol.mirror;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MirrorService2;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo;
import com.evrebex.maxhub.mobile.protocol.connectresponse.MirrorRequest;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ResolutionInfo;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ScreenDisplayInfo;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;
import com.evrebex.maxhub.mobile.protocol.transport.Request;
import com.google.protobuf.InvalidProtocolBufferException;

public class MirrorController implements MirrorService2.MirrorListener {

    private MirrorService2.MirrorCallback listener;
    private CommandContract.CommandListener commandService;

    /**
     * 指令回调
     */
    private FrameListener commandListener = new FrameListener() {

        @Override
        public void onPacket(Packet packet) {
            // The frame listener receives packets of every command, so anything other than 6 is
            // dropped here.
            if (packet.getCommand() != 6) {
                return;
            }
            dispatchCommand(packet);
        }

        @Override
        public void onDisconnect() {
        }
    };

    public MirrorController() {
        // All sends below go through this one service, and passing commandListener to it is what
        // routes replies to dispatchCommand.
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addFrameListener(commandListener);
    }

    /**
     * 设置业务监听回调
     */
    @Override
    public void setMirrorListener(MirrorService2.MirrorCallback listener){
        this.listener = listener;
    }
    /*********************************工具**************************************************/

    /**
     * 开始投屏
     */
    @Override
    public void startMirror(){
        ScreenDisplayInfo.ScreenDisplayBody body=ScreenDisplayInfo.ScreenDisplayBody.newBuilder()
                .setType(0)
                .build();
        // The display body of type 0 goes out under sub-command 2. No result is returned here;
        // success or failure is reported later through the listener by handleMirrorResult.
        Request request = PacketFactory.buildCommand((byte) 6,
                (byte) 2, body);
        commandService.sendCommand(request);
    }

    /**
     * 投屏结束
     */
    @Override
    public void stopMirror(){
        // Stopping carries no body, only command 6 with sub-command 3.
        Request request = PacketFactory.buildEmptyCommand((byte) 6, (byte) 3);
        commandService.sendCommand(request);
    }

    /**
     * 投屏分辨率设置
     *
     * @param width  屏幕宽度
     * @param height 屏幕高度
     */
    @Override
    public void setResolution(int width, int height) {
        MirrorRequest.MirrorRequestBuilder mirrorRequest = MirrorRequest.MirrorRequestBuilder.newBuilder()
                .setType(1)
                .setWidth(width)
                .setHeight(height)
                .build();
        // Width and height are sent exactly as given, with type 1 under sub-command 4; nothing
        // here checks their range.
        Request request = PacketFactory.buildCommand((byte) 6,
                (byte) 4, mirrorRequest);
        commandService.sendCommand(request);
    }

    /**
     * 处理收到的指令
     */
    private void dispatchCommand(Packet packet) {
        // Sub-commands 104 and 105 share one handler, and any other value is ignored.
        switch (packet.getSubCommand()) {
            case 102:
                handleMirrorResult(packet);
                break;
            case 103:
                listener.onMirrorExitByServer();
                break;
            case 104:
            case 105:
                handleResolutionChange(packet);
            break;

            default:
                break;
        }
    }

    /*********************************指令处理********************************** */
    private void handleResolutionChange(Packet packet){
        try {
            ResolutionInfo.ResolutionBody resolution=ResolutionInfo.ResolutionBody.parseFrom(packet.getPayload());
            // A zero width or height is dropped, so the listener never receives a 0 dimension. A
            // payload that fails to parse is also dropped silently.
            if(resolution.getScreenWidth()==0||resolution.getScreenHeight()==0) return;
            listener.onResolutionChange(resolution.getScreenWidth(),resolution.getScreenHeight());
        } catch (InvalidProtocolBufferException e) {
        }

    }

    /**
     * 处理投屏结果回调
     */
    private void handleMirrorResult(Packet packet) {
        try {
            CameraResponseInfo.ResponseBody response = CameraResponseInfo.ResponseBody.parseFrom(packet.getPayload());
            // Result 1 reports success with the video port taken from the reply. Results -100 and
            // -101 map to failure and out-of-range. Any other code produces no callback.
            switch (response.getResuleType()) {
                case 1:
                    listener.onMirrorSuccess(response.getVideoPort());
                    break;
                case -100:
                    listener.onMirrorFail();
                    break;
                case -101:
                    listener.onOutOfRange();
                    break;
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // Unlike a resolution reply, an unparsable result is reported as a failure, so the
            // caller still learns that the start did not succeed.
            listener.onMirrorFail();
        }
    }
}
