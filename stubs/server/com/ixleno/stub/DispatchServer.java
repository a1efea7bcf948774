/*
 * STAND-IN, not the real thing: a plain stand-in for the Ixleno company's dispatch server, for Google's geocode and
 * directions web services and for the socket.io endpoint, so that the app runs on this machine. It serves on one
 * free loopback port; the app reaches it when the system property ixleno.server is set to origin().
 */
package com.ixleno.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/** The stand-in server: {@code start()}, {@code origin()}, {@code state()}, {@code stop()}. */
public final class DispatchServer {
    public static final String API_PATH = "/mobileapi117/index/";
    public static final String LOOKUP_PATH = "/driverapi119/index/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String origin;
    private final DispatchState state;
    private final DispatchApi api;
    private final SocketIo socket;

    private DispatchServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new DispatchState(origin);
        api = new DispatchApi(state);
        socket = new SocketIo(state);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dispatch-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a new stand-in on a free port of 127.0.0.1, with fresh state. */
    public static DispatchServer start() throws IOException {
        DispatchServer s = new DispatchServer();
        s.http.start();
        return s;
    }

    /** {@code http://127.0.0.1:PORT}, the value for the system property {@code ixleno.server}. */
    public String origin() {
        return origin;
    }

    /** The in-memory state the answers are built from, with the hooks tests use. */
    public DispatchState state() {
        return state;
    }

    public void stop() {
        socket.closeAll();
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String p = r.path;
            if (p.startsWith("/socket.io/")) {
                socket.handle(ex, r.query, r.raw);
                return;
            }
            if (p.startsWith("/maps/api/")) {
                send(ex, 200, "application/json; charset=utf-8", Google.answer(p, r.query).toString());
            } else if (p.startsWith("/static/language/") || p.startsWith("/static/colour/")) {
                String xml = state.resourceXml(p.substring(p.lastIndexOf('/') + 1));
                send(ex, xml == null ? 404 : 200, "text/xml; charset=utf-8", xml == null ? "" : xml);
            } else if (p.startsWith("/static/images/")) {
                sendBytes(ex, 200, "image/png", png(p));
            } else if (p.startsWith("/pages/")) {
                String html = state.page(p.substring("/pages/".length()));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "<p>Not found</p>" : html);
            } else {
                JsonObject answer = api.answer(r);
                if (answer == null) send(ex, 404, "application/json", "{\"status\":0,\"message\":\"Not found: " + p + "\"}");
                else send(ex, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"status\":0,\"message\":\"Stand-in error: " + e + "\"}");
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A small solid square whose colour comes from the file name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: path, query, headers and its body fields, whether sent as JSON, a form or multipart. */
    static final class Req {
        final String path;
        final Map<String, String> query;
        final JsonObject body = new JsonObject();
        final List<DispatchState.Upload> files = new ArrayList<>();
        final String auth;
        final byte[] raw;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getRawPath();
            query = form(ex.getRequestURI().getRawQuery());
            auth = ex.getRequestHeaders().getFirst("authkey");
            raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/socket.io/") || raw.length == 0) return;
            String text = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (type.startsWith("application/x-www-form-urlencoded")) form(text).forEach(body::addProperty);
            else if (text.trim().startsWith("{")) {
                JsonElement e = JsonParser.parseString(text);
                e.getAsJsonObject().entrySet().forEach(en -> body.add(en.getKey(), en.getValue()));
            }
        }

        String q(String k) {
            return query.getOrDefault(k, "");
        }

        /** A body field as text, "" when absent or null. */
        String s(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static Map<String, String> form(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }

        private void multipart(String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep), content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name == null) continue;
                if (file == null) body.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                else files.add(new DispatchState.Upload(name, file, content.length()));
            }
        }

        private static String attr(String head, String a) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
