/*
 * Stand-in server (see StubServer): one request, with its query and form parameters, its JSON body
 * (Retrofit's @Body) and its headers, and the user that its token names.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps one HttpExchange. The constructor reads the whole body once into body and puts the query
 * parameters into params. It then branches on Content-Type: a multipart body is split, with text
 * parts going to params and file parts to files; a JSON object is parsed into json; an urlencoded
 * form is decoded into params. In every other case json stays an empty object. A later parameter
 * with the same name overwrites an earlier one. get checks json before params, so a JSON key hides
 * a query parameter of the same name. getInt truncates, so "2.9" gives 2. token tries a token
 * header, then a Bearer header, then get("token").
 */
public final class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final JsonObject json;
    public final byte[] body;
    /** Files of a multipart body by part name (their form fields go into params). */
    public final Map<String, Part> files = new LinkedHashMap<>();

    /** One file part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final byte[] bytes;

        public Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonObject parsed = new JsonObject();
        if (type.contains("multipart/")) {
            parseMultipart(type);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        parsed = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: the body stays in body
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            }
        }
        json = parsed;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become params, file parts go into files. */
    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = Math.max(from, next - 2); // the CRLF before the delimiter
                byte[] content = java.util.Arrays.copyOfRange(body, from, to);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(fileName, content));
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A value by name: the JSON body first, then the query and form parameters; null if absent. */
    public String get(String name) {
        JsonElement e = json.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return params.get(name);
    }

    public String get(String name, String fallback) {
        String v = get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public double getDouble(String name, double fallback) {
        try {
            return Double.parseDouble(get(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getInt(String name, int fallback) {
        try {
            return (int) Double.parseDouble(get(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The token the app sent: a "token" header, "Authorization: Bearer t", or a "token" parameter. */
    public String token() {
        String t = header("token");
        if (t == null) {
            String auth = header("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                t = auth.substring(7);
            }
        }
        return t != null ? t : get("token");
    }
}
