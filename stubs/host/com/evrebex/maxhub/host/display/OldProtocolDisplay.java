/*
 * Stand-in for the display (the large screen the phone shares with), old-protocol side: a Netty
 * TCP server on 127.0.0.1 that speaks the app's own framing (transport.FrameDecoder reads the
 * phone's requests, transport.RequestEncoder writes the answers in the same 11-byte header) with
 * the app's protobuf messages. It answers the device-info/pin check (1/1) with 1/101 ok, safe-mode
 * wait then ok, or reject, and each heartbeat (0/0) with 0/0; it can stop answering heartbeats and
 * drop its links, and it records what it saw for tests. Each command group (the command byte) has
 * one CommandGroup handler; mirror (6), media (8) and photo (9) are added the same way.
 * Mirror (6): 6/2 is answered with 6/102 (setMirrorResult: accepted with the port of a video link
 * it then listens on, refused or at its window limit; closeVideoLinks: the port of a closed one); it
 * reads the link's length|type|bytes frames, counting them and their bytes and reading the video
 * size from each SPS; endMirror sends 6/103 and changeResolution 6/104.
 * Media (8): its DisplayPlayer fetches the file that 8/1 names from the phone's address, answers
 * 8/101, plays on 8/6, pauses on 8/7, seeks on 8/3, changes the volume on 8/4 and stops on 8/8;
 * it reports 8/112 playing, 8/111 paused, 8/102 the play time (s) and 8/113 the end.
 * Photo (9): it fetches each photo from the phone's HTTP server and shows it in a PhotoWindow.
 *
 * Its hotspot (SSID, PASSWORD) is in range of the phone's Wi-Fi (DeviceWifi) while it runs.
 *
 * Settings: system property display.port (default 0, any free port; getPort gives the bound one)
 * and display.answer (accept, safemode or reject: how it answers a connect, default accept).
 */
package com.evrebex.maxhub.host.display;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.host.DeviceWifi;
import com.evrebex.maxhub.host.ShadowSurfaceEncoder;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.ResponseBody;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ConnectResponseInfo.ConnectResponse;
import com.evrebex.maxhub.mobile.protocol.connectresponse.MovieInfoOuterClass.MediaPlayRequest;
import com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoPlayInfoOuterClass.PlayBody;
import com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.ScaleBody;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ResolutionInfo.ResolutionBody;
import com.evrebex.maxhub.mobile.protocol.connectresponse.ResponseInfo.MediaStatusResponse;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoPlayTimeInfo.PlayTimeResponse;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoProgressInfo.SeekRequest;
import com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest;
import com.evrebex.maxhub.mobile.protocol.transport.FrameDecoder;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;
import com.evrebex.maxhub.mobile.protocol.transport.RequestEncoder;
import com.evrebex.maxhub.screensharesdk.common.utils.CustomEncryptUtil;
import com.google.protobuf.GeneratedMessage;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class OldProtocolDisplay {
    /** The Wi-Fi network the display is on, as its QR content and its NSD announcement name it. */
    public static final String SSID = "Display stand-in";
    public static final String PASSWORD = "stand-in-pass";
    /** The first (old) protocol version, as AirCodeManager.isFirstVersion takes it. */
    public static final String VERSION = "1";
    /** The service type the app browses for. */
    public static final String SERVICE_TYPE = "_maxhubmobile._tcp";
    /** The display's kind and how many windows it shares at once, sent with an accepted connect. */
    public static final int RECEIVER_TYPE = 1;
    public static final int MAX_WINDOW_COUNT = 6;
    /** How long the person at the display takes to accept a connect in safe mode. */
    public static final long SAFEMODE_ACCEPT_MS = 500;

    /** ConnectResponse.resultType values, as CommandClient reads them. */
    private static final int RESULT_OK = 1;
    private static final int RESULT_REJECT = -100;
    private static final int RESULT_SAFEMODE = -102;

    public enum ConnectAnswer { ACCEPT, SAFEMODE, REJECT }

    /** Answers the commands of one group (one command byte) that arrive on a link. */
    public interface CommandGroup {
        void onCommand(ChannelHandlerContext link, Packet packet) throws Exception;
    }

    private final int requestedPort;
    private final Map<Byte, CommandGroup> groups = new ConcurrentHashMap<>();
    private final Set<Channel> links = ConcurrentHashMap.newKeySet();
    private final List<String> events = new ArrayList<>();
    private volatile ConnectAnswer connectAnswer;
    private volatile boolean answerHeartbeats = true;
    private EventLoopGroup eventLoopGroup;
    private Channel server;

    public OldProtocolDisplay() {
        requestedPort = Integer.getInteger("display.port", 0);
        connectAnswer = ConnectAnswer.valueOf(System.getProperty("display.answer", "accept").toUpperCase(Locale.ROOT));
        groups.put((byte) 0, this::answerHeartbeat);
        groups.put((byte) 1, this::answerConnect);
        groups.put((byte) 6, this::answerMirror);
        groups.put((byte) 8, this::answerMedia);
        groups.put((byte) 9, this::answerPhoto);
    }

    /** Listens on 127.0.0.1 at the port the setting names. */
    public OldProtocolDisplay start() throws InterruptedException {
        DeviceWifi.inRange(SSID, PASSWORD);
        eventLoopGroup = new NioEventLoopGroup(1);
        server = new ServerBootstrap()
                .group(eventLoopGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new FrameDecoder(65536, 0, 4, 7, 0), new RequestEncoder(),
                                new LinkHandler());
                    }
                })
                .bind(InetAddress.getLoopbackAddress(), requestedPort).sync().channel();
        return this;
    }

    public void stop() {
        DeviceWifi.outOfRange(SSID);
        player.stop();
        dropLinks();
        closeVideoLink();
        if (server != null) {
            server.close().syncUninterruptibly();
            eventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    public int getPort() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public String getHost() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** First-version QR content that names this display's address and port. */
    public String getQrcodeContent() {
        return AirCodeManager.generateQrcodeContent(VERSION, getHost(), getHost(), getPort(), SSID, PASSWORD);
    }

    public void setConnectAnswer(ConnectAnswer answer) {
        connectAnswer = answer;
    }

    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    /** Closes every link a phone holds, as a display that goes away does. */
    public void dropLinks() {
        for (Channel link : links) {
            link.close().syncUninterruptibly();
        }
    }

    /** What happened so far, in order: "connected", "closed", "video closed" and each command as "command/sub". */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** Waits up to timeoutMs for the event to have happened the given number of times. */
    public synchronized boolean awaitEvent(String event, int times, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (Collections.frequency(events, event) < times) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private synchronized void record(String event) {
        events.add(event);
        notifyAll();
    }

    /** Sends a command to the phone on a link, with a protobuf body or none. */
    public static void send(ChannelHandlerContext link, int command, int sub, GeneratedMessage body) {
        link.writeAndFlush(PacketFactory.buildCommand((byte) command, (byte) sub, body));
    }

    private void answerHeartbeat(ChannelHandlerContext link, Packet packet) {
        if (answerHeartbeats) {
            send(link, 0, 0, null);
        }
    }

    private void answerConnect(final ChannelHandlerContext link, Packet packet) {
        if (packet.getSubCommand() != 1) {
            return;
        }
        if (connectAnswer == ConnectAnswer.REJECT) {
            send(link, 1, 101, ConnectResponse.newBuilder().setResultType(RESULT_REJECT).build());
        } else if (connectAnswer == ConnectAnswer.SAFEMODE) {
            send(link, 1, 101, ConnectResponse.newBuilder().setResultType(RESULT_SAFEMODE).build());
            link.executor().schedule(() -> accept(link), SAFEMODE_ACCEPT_MS, TimeUnit.MILLISECONDS);
        } else {
            accept(link);
        }
    }

    private void accept(ChannelHandlerContext link) {
        send(link, 1, 101, ConnectResponse.newBuilder().setResultType(RESULT_OK)
                .setReceiverType(RECEIVER_TYPE).setMaxWindowCount(MAX_WINDOW_COUNT).build());
    }

    /**
     * Announces the display by DNS-SD, as a display on the LAN does: named after its Wi-Fi network,
     * with TXT "version" and the Wi-Fi password as the app's ReceiverRecordFactory reads them.
     * Robolectric's NsdManager keeps the registration but has no network, so the announcement is
     * also handed to each browser of the type that runs now, and to the resolves they ask for.
     */
    public void announce(Context context) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(SSID);
        info.setServiceType(SERVICE_TYPE);
        info.setHost(InetAddress.getLoopbackAddress());
        info.setPort(getPort());
        info.setAttribute("version", VERSION);
        info.setAttribute("receiver_mgnt_metadata", CustomEncryptUtil.encrypt(PASSWORD, ""));
        NsdManager manager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        manager.registerService(info, NsdManager.PROTOCOL_DNS_SD, new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        });
        ShadowNsdManager network = Shadow.extract(manager);
        for (NsdManager.DiscoveryListener browser : network.getDiscoveryListeners(SERVICE_TYPE)) {
            browser.onServiceFound(info);
        }
        for (NsdManager.ResolveListener resolver : network.getResolveListeners(info)) {
            resolver.onServiceResolved(info);
        }
    }

    // Media (8)
    private final DisplayPlayer player = new DisplayPlayer(MAX_WINDOW_COUNT);

    public DisplayPlayer player() {
        return player;
    }

    private void answerMedia(ChannelHandlerContext link, Packet packet) throws Exception {
        switch (packet.getSubCommand()) {
            case 1:
                MediaPlayRequest show = MediaPlayRequest.PARSER.parseFrom(packet.getPayload());
                String host = ((InetSocketAddress) link.channel().remoteAddress()).getAddress().getHostAddress();
                String url = new URI("http", null, host, show.getPort(), "/" + show.getUriBytes().toStringUtf8(), null, null)
                        .toASCIIString();
                int status = player.show(url, show.getNameBytes().toStringUtf8(), new DisplayPlayer.Reports() {
                    public void playing() {
                        send(link, 8, 112, null);
                    }

                    public void paused() {
                        send(link, 8, 111, null);
                    }

                    public void playTime(int seconds) {
                        send(link, 8, 102, PlayTimeResponse.newBuilder().setPlayTime(seconds).build());
                    }

                    public void ended() {
                        send(link, 8, 113, null);
                    }
                });
                send(link, 8, 101, MediaStatusResponse.newBuilder().setResultType(status).build());
                break;
            case 3:
                player.seek(SeekRequest.PARSER.parseFrom(packet.getPayload()).getProgress());
                break;
            case 4:
                player.changeVolume(VolumeRequest.PARSER.parseFrom(packet.getPayload()).getVolumeValue());
                break;
            case 6:
                player.play();
                break;
            case 7:
                player.pause();
                break;
            case 8:
                player.stop();
                break;
            default:
                break;
        }
    }

    // Photo (9): 9/1 shows the photo fetched from the phone that sent it (PhotoWindow), answered by
    // 9/101; 9/4 zooms it; 9/2 closes it. The display itself zooms (9/104), closes (9/102) and tells
    // of a photo's loading (9/103) on the link that sent the last photo.
    private final PhotoWindow photoWindow = new PhotoWindow(MAX_WINDOW_COUNT);
    private volatile ChannelHandlerContext photoLink;

    public PhotoWindow photoWindow() {
        return photoWindow;
    }

    private void answerPhoto(ChannelHandlerContext link, Packet packet) throws Exception {
        if (packet.getSubCommand() == 1) {
            PlayBody play = PlayBody.PARSER.parseFrom(packet.getPayload());
            String phone = ((InetSocketAddress) link.channel().remoteAddress()).getAddress().getHostAddress();
            photoLink = link;
            int result = photoWindow.show(new URI("http", null, phone, play.getPort(), "/" + play.getUriBytes().toStringUtf8(), null, null).toString());
            send(link, 9, 101, MediaStatusResponse.newBuilder().setResultType(result).build());
        } else if (packet.getSubCommand() == 4) {
            ScaleBody zoom = ScaleBody.parseFrom(packet.getPayload());
            photoWindow.zoom(zoom.getScale(), zoom.getCenterX(), zoom.getCenterY());
        } else if (packet.getSubCommand() == 2) {
            photoWindow.close();
        }
    }

    public void zoomPhoto(double scale, double centerX, double centerY) {
        photoWindow.zoom(scale, centerX, centerY);
        send(photoLink, 9, 104, ScaleBody.newBuilder().setScale(scale).setCenterX(centerX).setCenterY(centerY).build());
    }

    public void closePhoto() {
        photoWindow.close();
        send(photoLink, 9, 102, null);
    }

    public void tellPhotoLoading() {
        send(photoLink, 9, 103, null);
    }

    private class LinkHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            links.add(ctx.channel());
            record("connected");
            super.channelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            links.remove(ctx.channel());
            record("closed");
            super.channelInactive(ctx);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            Packet packet = (Packet) msg;
            record(packet.getCommand() + "/" + (packet.getSubCommand() & 0xFF));
            CommandGroup group = groups.get(packet.getCommand());
            if (group != null) {
                group.onCommand(ctx, packet);
            }
        }
    }
    // Mirror (6): the phone's screen, over a video link of its own.
    public static final int MIRROR_OK = 1;
    public static final int MIRROR_REFUSED = -100;
    public static final int MIRROR_AT_LIMIT = -101;
    private final AtomicInteger mirrorFrames = new AtomicInteger();
    private final AtomicLong mirrorBytes = new AtomicLong();
    private volatile int mirrorResult = MIRROR_OK;
    private volatile int[] mirrorSize;
    private volatile ChannelHandlerContext mirrorLink;
    private volatile ServerSocket videoServer;
    private volatile boolean videoLinksClosed;

    public void setMirrorResult(int result) {
        mirrorResult = result;
    }

    /** Accepts a mirror with the port of a video link that is already closed, as a display whose link fails. */
    public void closeVideoLinks() {
        videoLinksClosed = true;
    }

    /** The frames, bytes and video size received on the video link. */
    public int mirrorFrames() {
        return mirrorFrames.get();
    }

    public long mirrorBytes() {
        return mirrorBytes.get();
    }

    public int[] mirrorSize() {
        return mirrorSize;
    }

    /** Ends the mirror, as the display's user closes its window. */
    public void endMirror() {
        send(mirrorLink, 6, 103, null);
    }

    public void changeResolution(int width, int height) {
        send(mirrorLink, 6, 104, ResolutionBody.newBuilder().setScreenWidth(width).setScreenHeight(height).build());
    }

    private void answerMirror(ChannelHandlerContext link, Packet packet) throws IOException {
        if (packet.getSubCommand() == 2) {
            mirrorLink = link;
            ResponseBody.ResponseBodyBuilder answer = ResponseBody.newBuilder().setResuleType(mirrorResult);
            send(link, 6, 102, (mirrorResult == MIRROR_OK ? answer.setVideoPort(openVideoLink()) : answer).build());
        }
    }

    /** Listens for one video link, and reads its frames on a thread of its own. */
    private int openVideoLink() throws IOException {
        closeVideoLink();
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        videoServer = server;
        if (videoLinksClosed) {
            server.close();
            return server.getLocalPort();
        }
        Thread reader = new Thread(() -> {
            try (Socket video = server.accept(); DataInputStream in = new DataInputStream(video.getInputStream())) {
                server.close();
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readInt();
                    in.readFully(frame);
                    mirrorFrames.incrementAndGet();
                    mirrorBytes.addAndGet(frame.length);
                    int[] size = ShadowSurfaceEncoder.videoSize(frame);
                    mirrorSize = size != null ? size : mirrorSize;
                }
            } catch (IOException e) {
                record("video closed"); // the link ended
            }
        }, "display-video");
        reader.setDaemon(true);
        reader.start();
        return server.getLocalPort();
    }

    private void closeVideoLink() {
        try {
            if (videoServer != null) {
                videoServer.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
