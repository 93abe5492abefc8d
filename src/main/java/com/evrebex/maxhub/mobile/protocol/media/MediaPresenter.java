/*
 * Sends media playback commands to the connected receiver and turns its media replies into
 * MediaEventListener calls. The constructor fetches the shared command service from ClientManager
 * and registers a frame listener on it. Every outgoing request uses command 8 with one sub-command
 * per action. Every inbound packet with command 8 is routed by sub-command in handleMessage.
 * setMediaEventListener must be called before the first reply or failing action, because the
 * listener is invoked without a null check.
 */
package com.evrebex.maxhub.mobile.protocol.media;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.connectresponse.MovieInfoOuterClass.MediaPlayRequest;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ResponseInfo.MediaStatusResponse;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoPlayTimeInfo.PlayTimeResponse;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoProgressInfo.SeekRequest;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;
import com.evrebex.maxhub.mobile.protocol.transport.Request;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.google.protobuf.InvalidProtocolBufferException;

public class MediaPresenter implements MediaContract.MediaControl {
    /**
     * Obtained once in the constructor; every send and the listener registration go through it.
     */
    private CommandContract.CommandListener commandService;
    private MediaContract.MediaEventListener listener;

    /**
     * Filters the shared packet stream so that only command 8 reaches handleMessage; other
     * commands are left to the other listeners on the same service.
     */
    private FrameListener packetListener = new FrameListener() {
        @Override
        public void onPacket(Packet packet) {
            // 8：多媒体命令
            if(packet.getCommand() == 8){
                MediaPresenter.this.handleMessage(packet);
            }
        }

        @Override
        public void onDisconnect() {

        }
    };

    public MediaPresenter(){
        commandService = ClientManager.getInstance().getCommandService();
        // Nothing here removes the listener, so each new MediaPresenter adds one more to the
        // service.
        commandService.addFrameListener(packetListener);
    }

    @Override
    public void setMediaEventListener(MediaContract.MediaEventListener eventListener) {
        listener = eventListener;
    }

    @Override
    public void showMedia(String host, int port, String filePath, String name, int mediaType) {
        try
        {
            // Sub-command 1 starts playback; the host argument is not put into the request, only
            // port, path, name and type are.
            Request request = PacketFactory.buildCommand(
                    (byte) 8,
                    (byte) 1,
                    MediaPlayRequest.newBuilder().setPort(port).setUri(filePath).setName(name).setType(mediaType).build()
            );

            commandService.sendCommand(request);
        }
        catch (NullPointerException ex)
        {
            listener.onMediaFail();
        }
    }

    @Override
    public void changeVolume(int volume) {
        // Sub-command 4 carries the volume value unchanged; no range is checked here.
        Request request = PacketFactory.buildCommand(
                (byte) 8,
                (byte) 4,
                VolumeRequest.newBuilder().setVolumeValue(volume).build()
        );
        commandService.sendCommand(request);
    }

    @Override
    public void pause() {
        // Pause (7) and play (6) carry no payload, so buildEmptyCommand is used.
        Request request = PacketFactory.buildEmptyCommand(
                (byte) 8,
                (byte) 7
        );

        commandService.sendCommand(request);
    }

    @Override
    public void play() {
        Request request = PacketFactory.buildEmptyCommand(
                (byte) 8,
                (byte) 6
        );

        commandService.sendCommand(request);
    }

    @Override
    public void seekTo(double timestamp) {
        // Sub-command 3 sends the timestamp as the progress field, as given.
        Request request = PacketFactory.buildCommand(
                (byte) 8,
                (byte) 3,
                SeekRequest.newBuilder().setProgress(timestamp).build()
        );

        commandService.sendCommand(request);
    }

    @Override
    public void exitMedia() {
        // Sub-command 8 ends the session from this side; an exit started by the server arrives
        // instead as sub-command 113.
        Request request = PacketFactory.buildEmptyCommand(
                (byte) 8,
                (byte) 8
        );

        commandService.sendCommand(request);
    }

    /**
     * Replies 101 and 102 carry protobuf payloads that are parsed, 111 to 113 are bare
     * notifications, and any other sub-command is ignored. All these values fit in a signed byte,
     * so they compare directly.
     */
    private void handleMessage(Packet packet){
        byte type = packet.getSubCommand();
        switch (type){
            case 101:
                handleStatus(packet.getPayload());
                break;
            case 102:
                handlePlayTime(packet.getPayload());
                break;
            case 111:
                listener.onMediaPause();
                break;
            case 112:
                listener.onMediaPlay();
                break;
            case 113:
                listener.onExitMediaByServer();
                break;
        }

    }

    private void handleStatus(byte [] content){
        try
        {
            // 1 means success, -100 failure and -101 out of range; any other result calls no
            // listener method.
            int status = MediaStatusResponse.parseFrom(content).getResultType();
            if (status == 1){
                listener.onMediaSuccess();
            }
            else if (status == -100){
                listener.onMediaFail();
            }
            else if (status == -101){
                listener.onOutOfRange();
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            listener.onMediaFail();
            e.printStackTrace();
        }
    }

    private void handlePlayTime(byte[] content){
        try
        {
            PlayTimeResponse response = PlayTimeResponse.parseFrom(content);
            listener.onMediaPlayTime(response.getPlayTime());
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
    }
}
