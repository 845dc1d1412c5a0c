/*
 * Stand-in server (see StubServer): finds the handler of a path and writes its reply. A path is
 * matched without its leading "/" and without the prefix that names a host's context, first
 * exactly, then by its last segments (so "customer/app/login" also answers ".../customer/app/login").
 * Retrofit replies are HTTP 200 with the {code,msg,data} envelope; a handler that returns a
 * Raw writes its body as it is (the old loopj endpoints).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Router implements HttpHandler {
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A reply body written as it is, for endpoints that don't use the envelope. */
    public static final class Raw {
        final String body;
        final byte[] bytes;
        final String type;

        public Raw(String body) {
            this.body = body;
            this.bytes = null;
            this.type = null;
        }

        /** Bytes of the given content type (a stored file served back). */
        public Raw(byte[] bytes, String type) {
            this.body = null;
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Prints each call and the start of its reply on the console (-Dcollege.server.log=true; on in the start command). */
    public static volatile boolean log = Boolean.getBoolean("college.server.log");

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    public void on(String path, Handler handler) {
        handlers.put(strip(path), handler);
    }

    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    /** A handler for every path under the prefix (files served back: "stub/file/get/ID.jpg"). */
    public void onPrefix(String prefix, Handler handler) {
        prefixes.put(strip(prefix), handler);
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /** The handler that answers the path, or null (a route may stand in for another area's). */
    public Handler handler(String path) {
        return find(path);
    }

    private Handler find(String path) {
        String p = strip(path);
        while (true) {
            Handler h = handlers.get(p);
            if (h != null) {
                return h;
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (strip(path).startsWith(e.getKey() + "/")) {
                        return e.getValue();
                    }
                }
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(exchange);
            Handler handler = find(exchange.getRequestURI().getPath());
            if (handler == null) {
                body = envelope(404, "no such call: " + exchange.getRequestURI().getPath(), null);
                System.out.println("[stand-in server] no route for " + call.method + " " + call.path);
            } else {
                Object data = handler.handle(call);
                if (data instanceof Raw) {
                    body = ((Raw) data).body;
                    bytes = ((Raw) data).bytes;
                    if (((Raw) data).type != null) {
                        type = ((Raw) data).type;
                    }
                } else {
                    body = envelope(1, "ok", data);
                }
            }
        } catch (Fail fail) {
            body = envelope(fail.code, fail.getMessage(), fail.data);
        } catch (Exception e) {
            e.printStackTrace();
            body = envelope(500, String.valueOf(e), null);
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        if (log) {
            System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + (body == null ? bytes.length + " bytes" : body.length() > 300 ? body.substring(0, 300) + "..." : body));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }
}
