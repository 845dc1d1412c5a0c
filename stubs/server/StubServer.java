/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the calls of the app from seed data files
 * (stubs/server/seed) and from what the app posts. Each area of the app has its own routes class.
 * Started by the tests in their own JVM and by the README's start command; start() also sets the
 * setting (system property "college.server") that points the app's base URLs at it.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The setting the app reads: scheme, host and port that replace those of its base URLs. */
    public static final String SETTING = "college.server";

    private final HttpServer http;
    private final Router router = new Router();
    public final Store store = new Store();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.baseUrl = url();
        Routes[] areas = {new AccountRoutes(), new HomeRoutes(), new SignUpRoutes(), new StudyRoutes(),
                new EnterpriseRoutes(), new WalletRoutes(), new OldRoutes(), new OldInspectionRoutes()};
        for (Routes area : areas) {
            area.register(router, store);
        }
        fileRoutes();
        http.createContext("/", router);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /**
     * The OSS upload stand-in: POST stub/file/upload (multipart, any file part, or the raw body with
     * q fileName) keeps the file and answers {fileId,fileUrl}; GET stub/file/get/ID[.ext] serves it.
     */
    private void fileRoutes() {
        router.on("stub/file/upload", call -> {
            Call.Part part = call.files.isEmpty() ? new Call.Part(call.get("fileName"), call.body)
                    : call.files.values().iterator().next();
            String id = store.saveFile(part.fileName, part.bytes);
            java.util.Map<String, String> r = new java.util.LinkedHashMap<>();
            r.put("fileId", id);
            r.put("fileUrl", store.fileUrl(id));
            return r;
        });
        router.onPrefix("stub/file/get", call -> {
            String last = call.path.substring(call.path.lastIndexOf('/') + 1);
            String id = last.contains(".") ? last.substring(0, last.indexOf('.')) : last;
            Call.Part p = store.files.get(id);
            if (p == null) {
                throw new Fail(404, "no such file");
            }
            String type = java.net.URLConnection.guessContentTypeFromName(p.fileName);
            return new Router.Raw(p.bytes, type == null ? "application/octet-stream" : type);
        });
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        System.setProperty(SETTING, server.url());
        return server;
    }

    /** The router, for tests that add a route of their own. */
    public Router router() {
        return router;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Router.log = true;
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8202);
        System.out.println("stand-in server at " + server.url());
    }
}
