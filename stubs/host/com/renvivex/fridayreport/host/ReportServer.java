/*
 * Stand-in for the Friday analytics report server that ReportUploader posts to (by default
 * http://analytics.example/friday/agent/api/app/v2/report; the system property "friday.report.url"
 * points the uploader here). It listens on 127.0.0.1, keeps every report it is sent (path, headers,
 * JSON body) and answers as the uploader expects: {"code":0,"message":"ok"} when it takes the report,
 * or {"code":N,"message":...} when it does not: a body without an "$sp" event list, or while a
 * refusal code is set.
 */
package com.renvivex.fridayreport.host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {
    public static final String PATH = "/friday/agent/api/app/v2/report";

    /** One report as received. */
    public static class Report {
        public final Headers headers;
        public final JSONObject body;

        Report(Headers headers, JSONObject body) {
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Report> reports = new CopyOnWriteArrayList<>();
    private volatile int refusalCode;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Reports are refused with this code from now on; 0 takes them again. */
    public void setRefusalCode(int code) {
        refusalCode = code;
    }

    public List<Report> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code;
        String message;
        try {
            JSONObject body = new JSONObject(text);
            if (!"POST".equals(exchange.getRequestMethod()) || body.optJSONArray("$sp") == null) {
                code = 400;
                message = "not a report";
            } else {
                code = refusalCode;
                message = code == 0 ? "ok" : "refused";
                reports.add(new Report(exchange.getRequestHeaders(), body));
            }
        } catch (JSONException e) {
            code = 400;
            message = "bad json";
        }
        byte[] out = ("{\"code\":" + code + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
