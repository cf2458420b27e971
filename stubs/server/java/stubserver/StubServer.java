// Stand-in for the mall backend and the vzan live-video API: one loopback HTTP server (JDK httpserver) holding all state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves the mall paths (/api/...) and the live-video API (/api/v1/...) on 127.0.0.1, plus the
 * placeholder images (/img/NAME.png), uploaded files (/uploads/NAME) and live pages (/live/watch?id=N).
 * Paths match case-insensitively. Every JSON reply is HTTP 200; errors are told through "code".
 */
public class StubServer {

    /** One endpoint: takes the parsed request, returns what goes out as JSON. */
    interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A parsed request: query and form (or multipart text) parameters in one map, headers, one uploaded file. */
    static class Request {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        String fileName;
        byte[] file;

        String param(String name) {
            return params.get(name);
        }

        /** The parameter as an int ("12" or "12.0"), or -1 when absent or not a number. */
        int number(String name) {
            try {
                return (int) Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return -1;
            }
        }

        /** The request's token: the "token" header, else the "token" form field. */
        String token() {
            String token = headers.get("token");
            return token == null || token.isEmpty() ? params.get("token") : token;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> PNGS = new HashMap<>();
    private static HttpServer server;
    private static String base;

    /** Starts the server once per JVM, on the port of kujiang.server if set, and returns its base URL. */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        String setting = System.getProperty("kujiang.server");
        int port = setting == null ? 0 : URI.create(setting).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        if (setting == null) {
            System.setProperty("kujiang.server", base);
        }
        Mall.routes(ROUTES);
        Live.routes(ROUTES);
        reset();
        server.createContext("/", StubServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return base;
    }

    /** Puts all state back to the seed. */
    public static void reset() {
        Store.reset(base);
    }

    /** The last SMS code sent to this phone, as its owner would read it; null if none. */
    public static String smsCode(String phone) {
        synchronized (Store.class) {
            Store.SmsCode sms = Store.smsCodes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    public static void main(String[] args) {
        System.out.println("stand-in server at " + start());
    }

    static String base() {
        return base;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            String path = request.path.toLowerCase();
            Route route = ROUTES.get(path);
            if (route != null) {
                Object body;
                synchronized (Store.class) {
                    body = route.handle(request);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.startsWith("/uploads/") && upload(request.path.substring(9)) != null) {
                String name = request.path.substring(9);
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", upload(name));
            } else if (path.equals("/live/watch")) {
                String page;
                synchronized (Store.class) {
                    page = Live.watchPage(request.number("id"));
                }
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>直播不存在</body></html>" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "application/json; charset=utf-8",
                        GSON.toJson(reply(404, "接口不存在: " + request.path, null)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    GSON.toJson(reply(500, "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] upload(String name) {
        synchronized (Store.class) {
            return Store.uploads.get(name);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = request.headers.get("content-type");
        if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void decodeForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart body: text parts become parameters, the part with a filename becomes the file. */
    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                request.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                request.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int start = head.indexOf(" " + name + "=\"");
        if (start < 0) {
            start = head.indexOf(";" + name + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** A 64x64 PNG of one colour, the colour chosen by the name. */
    private static synchronized byte[] png(String path) throws IOException {
        byte[] bytes = PNGS.get(path);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            PNGS.put(path, bytes);
        }
        return bytes;
    }
}
