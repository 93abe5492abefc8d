/*
 * Keeps one Netty TCP connection to the receiver and reports the outcome through the
 * ProtocolCallback, retrying failed attempts. Each attempt builds a fresh event loop and bootstrap
 * whose pipeline holds a length-prefixed FrameDecoder, RequestEncoder and a FrameDispatchHandler.
 * Inbound packets fan out to a listener list that the dispatch handler shares with this class, so
 * every listener sees every packet. That includes this class's own handler for commands 0 and 1.
 * Requests are written only once the connect future has produced a channel, and disconnect tears
 * down the reporter, channel, pending future, listeners and event loop.
 */
package com.evrebex.maxhub.mobile.protocol.transport;

import android.util.Log;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.protocol.ProtocolCallback;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ConnectResponseInfo;
import com.evrebex.maxhub.mobile.protocol.connectresponse.PincodeCheckInfo.PincodeCheckRequest;
import com.evrebex.maxhub.mobile.protocol.heartbeat.StatusReporter;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.ArrayList;
import java.util.List;

public class CommandClient implements CommandContract.CommandListener {
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;

    /**
     * Kept so disconnect can detach the listener and cancel an attempt still in progress.
     */
    private ChannelFuture connectFuture;
    private Channel channel;

    private FrameDispatchHandler dispatchHandler;
    private RequestEncoder encoder;

    /**
     * Request ids start at 100 and only grow; see nextRequestId.
     */
    private int requestCounter = 100;

    private ProtocolCallback connectCallback;
    private CommandContract.ConnectionListener statusListener;

    private String host;
    private int port;
    /**
     * Attempts left after a failure; connect resets it to 3 each time.
     */
    private int retryCount = 0;
    /**
     * Set only when a connect future succeeds and cleared only by disconnect; isConnected returns
     * it.
     */
    private boolean connected;

    private ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) {
            handleConnectFuture(future);
        }

        public void handleConnectFuture(ChannelFuture future) {
            if (future != null && future.isSuccess()) {
                Log.i("OldCommandService", "channel future is success!");
                // channel is set before onConnected so the callback can send at once, since
                // sendCommand drops requests while channel is null.
                channel = future.channel();
                connectCallback.onConnected();
                // The status reporter is started only after a successful connect and stopped by
                // disconnect.
                StatusReporter.getInstance().start();
                connected = true;
            }else{
                // With retryCount 3 from connect, a target that never answers gets four attempts:
                // the first, then retries at counts 3, 2 and 1, each after a 500 ms pause. The
                // next failure at 0 calls onConnectError. A null future takes this path too.
                if (retryCount > 0){
                    Log.i("OldCommandService", "channel future is null! retry:" + retryCount);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    connectTo(host, port);
                    // Decremented after connectTo returns; the attempt is asynchronous, so its
                    // result arrives later through this same listener.
                    retryCount--;
                }else{
                    Log.e("OldCommandService", "channel future connect error!");
                    connectCallback.onConnectError(ErrorInfo.DEFAULT_ERROR_CODE);
                }
            }
        }
    };

    private FrameListener packetListener = new FrameListener() {
        @Override
        public void onPacket(Packet packet) {
            // Command 0, sub-command 0 marks the status reporter as having received; command 1
            // carries connect responses. Both checks run for every packet.
            if (packet.getCommand() == 0 && packet.getSubCommand() == 0){
                StatusReporter.getInstance().markReceived();
            }

            if (packet.getCommand() == 0x01){
                handlePacket(packet);
            }
        }

        @Override
        public void onDisconnect() {
            // Null-checked, so disconnect notices are skipped when no connection listener has been
            // set.
            if (statusListener != null){
                statusListener.onDisconnectServer();
            }

        }
    };

    /**
     * This list object is handed to each FrameDispatchHandler, so additions here and
     * clearListeners there act on the same list.
     */
    private List<FrameListener> listeners = new ArrayList<>();

    public CommandClient(){
        listeners.add(packetListener);
    }

    @Override
    public void connect(String host, int port, ProtocolCallback callback) {
        // Without a callback there is no way to report the outcome, so nothing is stored or
        // started.
        if (callback == null) {
            return;
        }

        connectCallback = callback;

        this.host = host;
        this.port = port;

        retryCount = 3;

        // A port of -1 stores host and callback but opens no connection and fires no callback.
        if (port != -1){
            connectTo(host, port);
        }
    }

    @Override
    public void disconnect() {
        StatusReporter.getInstance().stop();
        if (channel != null){
            channel.close();
        }

        if (connectFuture != null){
            // The listener is removed before cancelling because a cancelled future completes
            // unsuccessfully, and the listener would take that as a failure and start a retry.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }

        if (dispatchHandler != null){
            // Clears the shared list, which also removes the packetListener added in the
            // constructor and any listener from addFrameListener.
            dispatchHandler.clearListeners();
        }

        channel = null;
        connectFuture = null;
        connected = false;

        if (eventLoopGroup != null){
            eventLoopGroup.shutdownGracefully();
        }
    }

    public int nextRequestId() {
        // Post-increment, so the first id is 100, then 101, and so on; past Integer.MAX_VALUE it
        // wraps to negative values.
        return requestCounter++;
    }

    /**
     * 发送验证PIN消息
     * @param pincode PIN 码
     * @param deviceName 设备名
     */
    @Override
    public void sendDeviceInfo(String pincode, String deviceName) {
        Logger.info("OldCommandService","old protocol check pincode");
        Request request = new Request();
        // Type, mode and status are each 1 for the PIN check; the length field is set from the
        // serialized payload so the frame length matches.
        request.setType((byte) 0x01);
        request.setRequestId(nextRequestId());
        request.setMode((byte) 0x01);
        request.setStatus((byte) 0x01);

        byte [] payload = PincodeCheckRequest.newBuilder()
                .setPincode(pincode)
                .setType(1)
                .setDeviceName(deviceName)
                .setExtra("")
                .build()
                .toByteArray();

        request.setLength(payload.length);
        request.setPayload(payload);

        sendCommand(request);
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setConnectionListener(CommandContract.ConnectionListener listener) {
        statusListener = listener;
    }

    @Override
    public void sendCommand(Request dataInfo) {
        // Before a successful connect and after disconnect the request is silently dropped;
        // writeAndFlush hands it to RequestEncoder.
        if (channel != null){
            channel.writeAndFlush(dataInfo);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        listeners.add(listener);
    }

    private void connectTo(String host, int port){
        try {
            initBootstrap();
            // Connecting is asynchronous, and its result reaches connectListener, including a
            // timeout after 3000 ms.
            connectFuture = bootstrap.connect(host, port);
            connectFuture.addListener(connectListener);
        } catch (Exception e) {
            disconnect();
            connectCallback.onConnectError(ErrorInfo.DEFAULT_ERROR_CODE);
        }
    }

    private void initBootstrap() {
        // A retry or a new connect replaces the group: the one before is let go.
        if (eventLoopGroup != null){
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        // A new dispatch handler is built each time over the same listeners list, so registrations
        // survive retries.
        dispatchHandler = new FrameDispatchHandler(listeners);
        encoder = new RequestEncoder();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                .handler(new ChannelInitializer() {
                    @Override
                    protected void initChannel(Channel channel) {
                        initPipeline((SocketChannel) channel);
                    }

                    protected void initPipeline(SocketChannel socketChannel){
                        ChannelPipeline pipeline = socketChannel.pipeline();
                        // Frames are at most 65536 bytes. The 4-byte length at offset 0 counts
                        // only the payload, and the adjustment of 7 adds the version, sequence,
                        // command and sub-command bytes that follow it.
                        pipeline.addLast("decoder", new FrameDecoder(65536, 0, 4, 7, 0));
                        pipeline.addLast("encoder", encoder);
                        pipeline.addLast(dispatchHandler);
                    }
                });
    }

    private void handlePacket(Packet packet){
        // 101：连接响应
        if (packet.getSubCommand() == 101){
            handleConnectResponse(packet);
        }
    }

    private void handleConnectResponse(Packet packet)
    {
        try
        {
            ConnectResponseInfo.ConnectResponse connectResponse = ConnectResponseInfo.ConnectResponse.parseFrom(packet.getPayload());
            Log.i("OldCommandService", "onServiceConnected:" + connectResponse.getResultType());
            // 1 reports success with receiver type and max window count, -102 waiting for safe
            // mode, -100 failure; other results call nothing. statusListener must be set by then,
            // as these calls are not null-checked.
            if (connectResponse.getResultType() == 1){
                statusListener.onConnectSuccess(connectResponse.getReceiverType(), connectResponse.getMaxWindowCount());
            }
            else if (connectResponse.getResultType() == -102){
                statusListener.onSafemodeWaiting();
            }
            else if (connectResponse.getResultType() == -100){
                statusListener.onConnectFail();
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            statusListener.onParseError();
        }
    }
}
