/*
 * Stand-in for the update server behind Bugly's upgrade service (see the Bugly stand-in, Beta):
 * an HTTP server on 127.0.0.1 that serves update.properties and the APK from a folder, the files
 * at a phone network's pace (16 KB every 10 ms), so that a download shows its progress and can be
 * paused. It points the system property bugly.upgrade.source at itself; publish() offers an update.
 */
package com.evrebex.maxhub.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;

public final class UpdateServer {
    private final File folder;
    private final HttpServer server;

    public UpdateServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(Beta.SOURCE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Offers the version with its new-feature text and an APK of apkSize bytes; returns the APK. */
    public File publish(int versionCode, String versionName, String newFeature, int apkSize) throws IOException {
        File apk = new File(folder, "app-" + versionName + ".apk");
        byte[] content = new byte[apkSize];
        new Random().nextBytes(content);
        try (OutputStream out = new FileOutputStream(apk)) {
            out.write(content);
        }
        Properties properties = new Properties();
        properties.setProperty("versionCode", String.valueOf(versionCode));
        properties.setProperty("versionName", versionName);
        properties.setProperty("newFeature", newFeature);
        properties.setProperty("apk", apk.getName());
        try (OutputStream out = new FileOutputStream(new File(folder, "update.properties"))) {
            properties.store(out, null);
        }
        return apk;
    }

    public void stop() {
        System.clearProperty(Beta.SOURCE_PROPERTY);
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] block = new byte[16 * 1024];
            for (int n; (n = in.read(block)) > 0; ) {
                out.write(block, 0, n);
                out.flush();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
