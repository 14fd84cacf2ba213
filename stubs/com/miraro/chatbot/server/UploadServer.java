// Stand-in for the chat service's upload server, which can't be had: a small loopback HTTP server taking the SDK's image and video uploads.
package com.miraro.chatbot.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {
    public static final String IMAGE_PATH = "/elva/api/uploadapi/image";
    public static final String VIDEO_PATH = "/elva/api/uploadapi/video";
    private static final String[] IMAGE_FIELDS = {"appId", "deviceid", "fileName"};
    private static final String[] VIDEO_FIELDS = {"appId", "timespan", "userId", "siga"};

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private volatile Map<String, String> lastFields;

    /** Starts on 127.0.0.1 on a free port. Uploaded files are kept in memory. */
    public static UploadServer start() throws IOException {
        return new UploadServer();
    }

    private UploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext(IMAGE_PATH, ex -> upload(ex, IMAGE_FIELDS));
        server.createContext(VIDEO_PATH, ex -> upload(ex, VIDEO_FIELDS));
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** For example "http://127.0.0.1:PORT/". */
    public String getBaseUrl() { return baseUrl; }

    /** The value to store as "set_init_req_url" to point the app here. */
    public String getInitUrl() { return baseUrl + "elva/api/init"; }

    /** Uploads accepted so far. */
    public int getUploadCount() { return uploads.get(); }

    /** The text fields of the last accepted upload, or null. */
    public Map<String, String> getLastFields() { return lastFields; }

    public void stop() { server.stop(0); }

    private void upload(HttpExchange ex, String[] required) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            if (!"POST".equals(ex.getRequestMethod())) { reply(ex, 405, "text/plain", "POST only"); return; }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) { reply(ex, 400, "text/plain", "no boundary"); return; }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            Map<String, String> fields = new HashMap<>();
            String fileName = null;
            byte[] data = null;
            // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes.
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                if (part.startsWith("\r\n")) part = part.substring(2);
                int end = part.indexOf("\r\n\r\n");
                if (part.startsWith("--") || end < 0) continue;
                String headers = part.substring(0, end);
                String value = part.substring(end + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = attr(headers, "name");
                if ("file".equals(name)) {
                    fileName = utf8(attr(headers, "filename"));
                    data = value.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name != null) {
                    fields.put(name, utf8(value));
                }
            }
            for (String f : required) {
                String v = fields.get(f);
                if (v == null || v.isEmpty() || "null".equals(v)) { reply(ex, 400, "text/plain", "missing " + f); return; }
            }
            if (data == null) { reply(ex, 400, "text/plain", "missing file"); return; }
            if (fileName == null || fileName.isEmpty()) fileName = "upload";
            String path = "/files/" + uploads.incrementAndGet() + "/" + URLEncoder.encode(fileName, "UTF-8");
            files.put(path, data);
            lastFields = fields;
            reply(ex, 200, "application/json", "{\"url\": \"" + baseUrl + path.substring(1) + "\"}");
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getRawPath());
        if (data == null) { reply(ex, 404, "text/plain", "not found"); return; }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return latin1 == null ? null : new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
