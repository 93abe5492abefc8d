/*
 * Stand-in for the native library crcp-android behind Crcp, the session layer of the new
 * protocol, as a Robolectric shadow. One Crcp connects (the phone) and another listens (the
 * display); each session is one loopback TCP socket in this stand-in's own format, and carries
 * the messages of the services on both ends (ShadowService).
 *
 * Wire format: a stream of frames, each written with DataOutputStream: the target service's name
 * (writeUTF; "" is this layer itself), the method's name (writeUTF), the argument count (int), and
 * each argument as a tag byte and its value: 'N' null, 'S' string (int length, UTF-8 bytes), 'I'
 * int, 'J' long, 'F' float, 'D' double, 'Z' boolean, 'B' byte[] (int length, bytes).
 * Each end's first frame is ("", "hello", version, session id, its service names...): the
 * connecting end sends a null id, the listening end answers with the id it gives the session.
 * Then each end sends ("", "beat") every second; an end with a heartbeat timeout ends a session
 * whose peer stays silent that long.
 *
 * Codes: ConnectCallback.onError -7 when the peer cannot be reached (nothing listens there: the
 * code SessionManager retries) and -8 when it does not answer a hello. ICrcpListener.onError -1
 * when a session's link breaks and -2 on a heartbeat timeout, each before onDisconnected. A session
 * that the peer closes ends with onDisconnected alone; one closed here (closeSession) or dropped
 * by release (which resets the links, as a device leaving the network does) calls back nothing here.
 * checkLocalCompatibility is 1 when the peer's version is at least OLDEST_COMPATIBLE_VERSION, else 0.
 */
package com.evrebex.maxhub.crcp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Implements(Crcp.class)
public class ShadowCrcp {
    private static final String TAG = "ShadowCrcp";
    /** The crcp version this stand-in speaks, and the oldest peer version it works with. */
    public static final int VERSION = 2;
    private static final int OLDEST_COMPATIBLE_VERSION = 2;
    private static final int ERROR_UNREACHABLE = -7;
    private static final int ERROR_NO_HELLO = -8;
    private static final int ERROR_LINK_BROKEN = -1;
    private static final int ERROR_HEARTBEAT_TIMEOUT = -2;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int HELLO_TIMEOUT_MS = 5000;
    private static final long BEAT_INTERVAL_MS = 1000;
    private static final String CRCP = "";
    private static final ScheduledExecutorService BEATS = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "crcp-beat");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private ShadowServiceManager serviceManager;
    private volatile ICrcpListener listener;
    private volatile int heartBeatTimeout;
    private volatile int version = VERSION;
    private volatile ServerSocket server;

    @Implementation
    protected long createNativeInstance(String keyServiceKey, ServiceManager manager) {
        serviceManager = Shadow.extract(manager);
        serviceManager.crcp = this;
        return ShadowService.newHandle();
    }

    /** The version this end announces in its hellos (the display stand-in's setting). */
    public void setVersion(int version) {
        this.version = version;
    }

    @Implementation
    protected void setListener(ICrcpListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setHeartBeatTimeout(int timeout) {
        heartBeatTimeout = timeout;
    }

    @Implementation
    protected void connect(String host, int port, ConnectCallback handler) {
        start("crcp-connect", () -> {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            } catch (IOException e) {
                close(socket);
                handler.onError(ERROR_UNREACHABLE);
                return;
            }
            Session session;
            try {
                session = new Session(socket);
                session.sendHello(null);
                session.open(session.readHello(), null);
            } catch (IOException e) {
                close(socket);
                handler.onError(ERROR_NO_HELLO);
                return;
            }
            handler.onConnected(session.id, session.services);
            session.read();
        });
    }

    @Implementation
    protected boolean listen(String host, int port, int maxSessions, AcceptCallback handler) {
        ServerSocket listening;
        try {
            listening = new ServerSocket();
            listening.setReuseAddress(true);
            listening.bind(new InetSocketAddress(host, port));
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on " + host + ":" + port, e);
            return false;
        }
        server = listening;
        start("crcp-listen", () -> {
            while (true) {
                Socket socket;
                try {
                    socket = listening.accept();
                } catch (IOException e) {
                    return;
                }
                start("crcp-session", () -> accept(socket, maxSessions, handler));
            }
        });
        return true;
    }

    private void accept(Socket socket, int maxSessions, AcceptCallback handler) {
        Session session;
        try {
            session = new Session(socket);
            Object[] hello = session.readHello();
            if (sessions.size() >= maxSessions) {
                throw new IOException("already " + maxSessions + " sessions");
            }
            session.open(hello, UUID.randomUUID().toString());
        } catch (IOException e) {
            Log.w(TAG, "refused a session: " + e);
            close(socket);
            return;
        }
        // Accepted before the peer hears of it, so the session is known here when the peer uses it.
        handler.onAccepted(session.id, session.services);
        try {
            session.sendHello(session.id);
        } catch (IOException e) {
            // the reader reports the broken link
        }
        session.read();
    }

    @Implementation
    protected int getListenPort() {
        ServerSocket listening = server;
        return listening == null ? 0 : listening.getLocalPort();
    }

    @Implementation
    protected int checkLocalCompatibility(String session) {
        Session open = session == null ? null : sessions.get(session);
        return open != null && open.peerVersion >= OLDEST_COMPATIBLE_VERSION ? 1 : 0;
    }

    @Implementation
    protected boolean closeSession(String session) {
        Session open = session == null ? null : sessions.get(session);
        if (open == null) {
            return false;
        }
        open.close(false);
        return true;
    }

    @Implementation
    protected void releaseNativeInstance() {
        close(server);
        for (Session session : sessions.values()) {
            session.close(true);
        }
    }

    /** Writes a message for the named service on the session's other end; false if it can't. */
    boolean send(String session, String service, String method, Object... args) {
        Session open = session == null ? null : sessions.get(session);
        if (open == null || service == null) {
            return false;
        }
        try {
            open.write(service, method, args);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The ids of the open sessions whose service list holds the named service. */
    List<String> sessionsWith(String service) {
        List<String> ids = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (Arrays.asList(session.services).contains(service)) {
                ids.add(session.id);
            }
        }
        return ids;
    }

    private static void start(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** One session: its socket, what the peer offered, and the reader that hands on its frames. */
    private final class Session {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        String id;
        String[] services;
        int peerVersion;
        volatile ScheduledFuture<?> beats;
        volatile boolean closedHere;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setSoTimeout(HELLO_TIMEOUT_MS);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void sendHello(String sessionId) throws IOException {
            List<Object> hello = new ArrayList<>(Arrays.asList(version, sessionId));
            hello.addAll(serviceManager.getNames());
            write(CRCP, "hello", hello.toArray());
        }

        Object[] readHello() throws IOException {
            String service = in.readUTF();
            String method = in.readUTF();
            Object[] args = readArgs();
            if (!CRCP.equals(service) || !"hello".equals(method) || args.length < 2
                    || !(args[0] instanceof Integer)) {
                throw new IOException("not a crcp hello: " + service + "/" + method);
            }
            return args;
        }

        /** Takes the peer's hello; the id is the one the listening end gave the session. */
        void open(Object[] hello, String sessionId) throws IOException {
            id = sessionId != null ? sessionId : (String) hello[1];
            peerVersion = (Integer) hello[0];
            services = serviceManager.getPairedNames(Arrays.asList(hello).subList(2, hello.length));
            socket.setSoTimeout(heartBeatTimeout);
            sessions.put(id, this);
        }

        /** Beats, and hands each frame to its service until the link ends; then tells how it ended. */
        void read() {
            beats = BEATS.scheduleAtFixedRate(() -> {
                try {
                    write(CRCP, "beat");
                } catch (IOException e) {
                    // the reader reports a broken link
                }
            }, BEAT_INTERVAL_MS, BEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
            int error = 0;
            try {
                while (true) {
                    String service = in.readUTF();
                    String method = in.readUTF();
                    Object[] args = readArgs();
                    ShadowService target = CRCP.equals(service) ? null : serviceManager.find(service);
                    if (target != null && !closedHere) {
                        try {
                            target.onMessage(id, method, args);
                        } catch (RuntimeException e) {
                            Log.e(TAG, service + " failed on " + method, e);
                        }
                    }
                }
            } catch (EOFException e) {
                // the peer closed the session
            } catch (InterruptedIOException e) {
                error = ERROR_HEARTBEAT_TIMEOUT;
            } catch (IOException e) {
                error = ERROR_LINK_BROKEN;
            }
            boolean notify = !closedHere;
            end();
            ShadowCrcp.close(socket);
            ICrcpListener crcpListener = listener;
            if (notify && crcpListener != null) {
                if (error != 0) {
                    crcpListener.onError(id, error);
                }
                crcpListener.onDisconnected(id);
            }
        }

        /**
         * Closes the session here. A reset drops the link at once; otherwise the peer reads the
         * end of the stream, closes its side, and the reader closes the socket.
         */
        void close(boolean reset) {
            closedHere = true;
            end();
            try {
                if (reset) {
                    socket.setSoLinger(true, 0);
                    socket.close();
                } else {
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                // already closed
            }
        }

        private void end() {
            sessions.remove(id, this);
            if (beats != null) {
                beats.cancel(false);
            }
        }

        void write(String service, String method, Object... args) throws IOException {
            synchronized (out) {
                out.writeUTF(service);
                out.writeUTF(method);
                out.writeInt(args.length);
                for (Object arg : args) {
                    writeArg(arg);
                }
                out.flush();
            }
        }

        private void writeArg(Object arg) throws IOException {
            if (arg == null) {
                out.writeByte('N');
            } else if (arg instanceof String) {
                out.writeByte('S');
                writeBytes(((String) arg).getBytes(StandardCharsets.UTF_8));
            } else if (arg instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) arg);
            } else if (arg instanceof Long) {
                out.writeByte('J');
                out.writeLong((Long) arg);
            } else if (arg instanceof Float) {
                out.writeByte('F');
                out.writeFloat((Float) arg);
            } else if (arg instanceof Double) {
                out.writeByte('D');
                out.writeDouble((Double) arg);
            } else if (arg instanceof Boolean) {
                out.writeByte('Z');
                out.writeBoolean((Boolean) arg);
            } else if (arg instanceof byte[]) {
                out.writeByte('B');
                writeBytes((byte[]) arg);
            } else {
                throw new IllegalArgumentException("crcp cannot carry a " + arg.getClass());
            }
        }

        private void writeBytes(byte[] bytes) throws IOException {
            out.writeInt(bytes.length);
            out.write(bytes);
        }

        private Object[] readArgs() throws IOException {
            Object[] args = new Object[in.readInt()];
            for (int i = 0; i < args.length; i++) {
                byte tag = in.readByte();
                switch (tag) {
                    case 'N':
                        break;
                    case 'S':
                        args[i] = new String(readBytes(), StandardCharsets.UTF_8);
                        break;
                    case 'I':
                        args[i] = in.readInt();
                        break;
                    case 'J':
                        args[i] = in.readLong();
                        break;
                    case 'F':
                        args[i] = in.readFloat();
                        break;
                    case 'D':
                        args[i] = in.readDouble();
                        break;
                    case 'Z':
                        args[i] = in.readBoolean();
                        break;
                    case 'B':
                        args[i] = readBytes();
                        break;
                    default:
                        throw new IOException("unknown argument tag " + tag);
                }
            }
            return args;
        }

        private byte[] readBytes() throws IOException {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return bytes;
        }
    }
}
