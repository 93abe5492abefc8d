/*
 * Streams media frames to a remote host over a Netty TCP connection whose pipeline holds only
 * PayloadEncoder. connectTransfer starts an asynchronous connect and reports the outcome to the
 * TransferListener, and sendData does nothing until a successful connect has set channel. Each
 * frame is taken from PayloadDataPool and filled with a copy of the caller's bytes. Frames go out
 * one at a time: the first is written directly, later ones wait in a bounded queue, and each
 * completed write pulls the next, or, with none waiting, leaves it to the next sendData.
 * stopTransfer closes the channel, cancels a pending connect and returns queued frames to the pool.
 */
package com.evrebex.maxhub.mobile.protocol.stream;

import android.util.Log;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Data sender for payload data
 */
public class MirrorDataSender implements com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender.MirrorDataListener, ChannelFutureListener {
    private EventLoopGroup eventLoopGroup = new NioEventLoopGroup();
    private Bootstrap bootstrap = new Bootstrap();
    private ChannelFuture connectFuture;
    private ChannelFutureListener connectListener;
    private Channel channel;
    private com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender.TransferListener callback;
    /**
     * Created by the first sendData call. With a capacity of 3, put blocks the producer once three
     * frames are waiting.
     */
    private LinkedBlockingDeque<PayloadData> payloadQueue;
    /** Set when a completed write found no frame waiting: the next sendData writes its own. */
    private boolean idle;

    public MirrorDataSender() {
        // A connect that takes longer than 10 seconds completes as a failed future, which takes
        // the failure branch of onConnectResult.
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        addEncoder((SocketChannel) ch);
                    }

                    protected void addEncoder(SocketChannel socketChannel) {
                        socketChannel.pipeline()
                                .addLast("encoder", new PayloadEncoder());
                    }
                });
    }

    /**
     * 连接远程传输服务
     * @param ip
     * @param port
     * @param listener 回调监听
     */
    @Override
    public void connectTransfer(String ip, int port, com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender.TransferListener listener) {
        this.callback = listener;
        connectFuture = bootstrap.connect(ip, port);
        connectListener = new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                onConnectResult(future);
            }

            public void onConnectResult(ChannelFuture future) {
                // On success the channel is stored before onConnected, so sends made from that
                // callback are accepted. On failure, stopTransfer clears state before onFailed is
                // reported.
                if (future.isSuccess()) {
                    Log.i("OldMirrorDataSender", "video connect success");
                    channel = connectFuture.channel();
                    callback.onConnected();
                } else {
                    Log.i("OldMirrorDataSender", "video connect fail");
                    stopTransfer();
                    callback.onFailed();
                }
            }
        };
        connectFuture.addListener(connectListener);
    }

    /**
     * 发送数据
     *
     * @param data 数据
     * @param dataLength 数据大小
     * @param type 影像或图片
     */
    @Override
    public void sendData(byte[] data, int dataLength, int type) {
        if (channel == null) {
            return;
        }
        // obtain can return null; the frame is then dropped after logging.
        PayloadData payloadData = PayloadDataPool.obtain();
        if (payloadData == null) {
            Logger.e("payloadData obtain fail");
            return;
        }
        payloadData.setDataLength(dataLength);
        payloadData.setType(type);
        // fillData copies exactly dataLength bytes, so data must hold at least that many.
        payloadData.fillData(data);
        //数量控制队列为3
        if (payloadQueue == null) {
            payloadQueue = new LinkedBlockingDeque<>(3);
            // Only the very first frame bypasses the queue. Its write completion triggers
            // operationComplete, which starts the chain of taking the next queued frame.
            sendPayload(payloadData);
            return;
        }
        try {
            payloadQueue.put(payloadData);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            if (idle) {
                idle = false;
                sendPayload(payloadQueue.poll());
            }
        }
        // The frames waiting here set the encoder's frame rate (nothing handed this count on).
        ScreenShare.getInstance().getMirrorManager().onBufferCountFeedback(payloadQueue.size());
    }

    /**
     * 清除队列
     */
    public void clearQueue() {
        if (payloadQueue == null) {
            return;
        }
        Iterator<PayloadData> iterator = payloadQueue.iterator();
        while (iterator.hasNext()) {
            PayloadData next = iterator.next();
            // Queued frames never reached the encoder, which is where sent frames are recycled, so
            // they are returned to the pool here.
            PayloadDataPool.recycle(next);
        }
        payloadQueue.clear();
    }

    /**
     * 停止传输
     */
    @Override
    public synchronized void stopTransfer() {
        if (channel != null) {
            channel.close();
        }
        if (connectFuture != null) {
            // The listener is removed before cancel so that cancelling does not run
            // onConnectResult and report onFailed.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }
        clearQueue();
        channel = null;
        connectFuture = null;
    }

    /**
     * 发送数据
     *
     * @param payloadData 数据
     */
    private void sendPayload(PayloadData payloadData) {
        Channel current = channel;
        if (current != null) {
            current.writeAndFlush(payloadData).addListener(this);
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        sendNextPayload(future);
    }

    public void sendNextPayload(ChannelFuture future) {
        try {
            // Runs on the I/O thread, which must not wait here for the next sendData (the close
            // from stopTransfer would never run): with no frame waiting, the chain goes idle and
            // the next sendData restarts it. Any exception ends the chain with only a log.
            PayloadData payloadData;
            synchronized (this) {
                payloadData = payloadQueue.poll();
                idle = payloadData == null;
            }
            if (payloadData != null) {
                sendPayload(payloadData);
            }
        } catch (Exception e) {
            Log.e("OldMirrorDataSender", "error on operationComplete", e);
        }
    }
}
