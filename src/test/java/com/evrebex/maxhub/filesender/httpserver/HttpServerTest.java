/*
 * Runs the HttpServer singleton with one file bound and fetches that file over HttpURLConnection:
 * whole, by byte range, and at an unbound path. The get helper flattens each reply into status,
 * content type and body in one string, so each case is a single comparison.
 */
package com.evrebex.maxhub.filesender.httpserver;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesTheBoundFileWholeAndByRange() throws Exception {
        File file = tmp.newFile("clip.mp4");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.getInstance();
        server.bindPlayObject(file.getPath(), "clip", HttpServer.TYPE_VIDEO);
        server.startServer();
        try {
            // The request path is the file's own absolute path.
            String url = "http://127.0.0.1:" + server.getListeningPort() + file.getPath();
            assertEquals("200 video/mp4 0123456789", get(url, null));
            // Ranges are inclusive, so bytes 2 to 5 of 0123456789 are 2345; the suffix form -3
            // asks for the last three bytes, 789.
            assertEquals("206 video/mp4 2345", get(url, "bytes=2-5"));
            assertEquals("206 video/mp4 789", get(url, "bytes=-3"));
            assertEquals("404", get("http://127.0.0.1:" + server.getListeningPort() + "/other.mp4", null).split(" ")[0]);
        } finally {
            // Stopped even when an assertion fails, because getInstance hands every test the same
            // server.
            server.stopServer();
        }
    }

    private static String get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        int code = connection.getResponseCode();
        // For codes of 400 and up, HttpURLConnection throws from getInputStream, so the body comes
        // from the error stream, which may be null.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Reads until read returns -1; a null stream leaves the body empty.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        return code + " " + connection.getContentType() + " " + body.toString("UTF-8");
    }
}
