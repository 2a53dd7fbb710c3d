// Stand-in for the app's business server (the app's own server can't be had). A small HTTP server
// on the loopback address that answers the paths of app.api2.ApiService and the legacy app.api
// clients through the app's AES layer, plus the pages and files it hands out, from in-memory
// data seeded from stubs/server/data/. It also answers the weather item's forecast path (Weather)
// for a host pointed here through the JVM's http.proxyHost/http.proxyPort.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code mvn -q -f stubs/server/pom.xml compile exec:java} (port 18080, key from
 * src/main/res/values/strings.xml, data from stubs/server/data). Arguments [port [stringsXml
 * [dataDir]]] or the system properties stub.server.port / stub.server.key / stub.server.data set
 * others. In tests: {@code StubServer s = StubServer.start(0, keyFile, dataDir); ... s.stop();}
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Pages pages;
    private final Weather weather;
    private final Crypto crypto;
    private volatile boolean verbose;

    private StubServer(int port, Crypto crypto, Store store) throws IOException {
        this.crypto = crypto;
        this.store = store;
        this.api = new Api(store);
        this.pages = new Pages(store, api.reports);
        this.weather = new Weather(store.dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); fails when the key or the data can't be read. */
    public static StubServer start(int port, Path stringsXml, Path dataDir) throws Exception {
        return new StubServer(port, Crypto.fromStringsXml(stringsXml), new Store(dataDir));
    }

    /** Starts with the project's key file and data folder, found from the working directory up. */
    public static StubServer start(int port) throws Exception {
        Path root = repoRoot();
        return start(port, defaultKeyFile(root), root.resolve("stubs/server/data"));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value R.string.server_main must have for this server, e.g. http://127.0.0.1:18080/. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public Crypto crypto() { return crypto; }

    public StubServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    /** The folder holding stubs/server/data, searched from the working directory upwards. */
    public static Path repoRoot() {
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("stubs/server/data"))) return p;
        }
        throw new IllegalStateException("stubs/server/data not found above " + Paths.get("").toAbsolutePath());
    }

    static Path defaultKeyFile(Path root) { return root.resolve("src/main/res/values/strings.xml"); }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.server.port", String.valueOf(DEFAULT_PORT)));
        String key = args.length > 1 ? args[1] : System.getProperty("stub.server.key");
        String data = args.length > 2 ? args[2] : System.getProperty("stub.server.data");
        Path root = key == null || data == null ? repoRoot() : null;
        Path keyFile = key != null ? Paths.get(key) : defaultKeyFile(root);
        Path dataDir = data != null ? Paths.get(data) : root.resolve("stubs/server/data");
        StubServer s;
        try {
            s = start(port, keyFile, dataDir).verbose(true);
        } catch (Exception e) {
            System.err.println("Stand-in server not started: " + e.getMessage());
            System.exit(1);
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in business server on " + s.baseUrl() + " (key " + keyFile + ", data " + dataDir + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        String outcome;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            Store.Session session;
            synchronized (store) {
                session = store.sessions.get(sessionId(ex));
            }
            boolean post = method.equals("POST");
            if (path.startsWith("page/") || path.startsWith("files/")) {
                String text = new String(raw, StandardCharsets.UTF_8);
                String plain = text.isBlank() ? null : crypto.decrypt(text);
                JsonObject params = plain != null ? parseObject(plain) : new JsonObject();
                Map<String, List<String>> form = formFields(ex.getRequestURI().getRawQuery());
                if (plain == null) form.putAll(formFields(text));
                for (Map.Entry<String, List<String>> f : form.entrySet()) if (!params.has(f.getKey())) params.addProperty(f.getKey(), f.getValue().get(0));
                Pages.Reply r;
                synchronized (store) {
                    r = path.startsWith("page/") ? pages.page(path.substring(5), session, base, params, form) : pages.file(path.substring(6), session, post);
                }
                send(ex, r.status(), r.type(), r.body(), r.fileName());
                outcome = String.valueOf(r.status());
            } else if (path.equals(Weather.PATH)) {
                // asked through the proxy setting: the request line names the weather host, the path is the service's
                JsonObject r = weather.forecast(singleFields(formFields(ex.getRequestURI().getRawQuery())));
                sendJson(ex, "200".equals(Store.s(r, "cod")) ? 200 : 400, r.toString());
                outcome = "weather " + Store.s(r, "cod");
            } else if (path.equals("mobile/facility.info") && method.equals("GET")) {
                JsonObject r;
                synchronized (store) {
                    r = api.facilityGet(singleFields(formFields(ex.getRequestURI().getRawQuery())));
                }
                sendJson(ex, 200, r.toString());
                outcome = "plain " + Store.s(r, "Result");
            } else {
                Api.Route route = api.routes.get(path);
                if (route == null) {
                    sendJson(ex, 404, error(404, "No such path: " + path));
                    outcome = "404";
                } else if (!post) {
                    sendJson(ex, 405, error(405, "POST only"));
                    outcome = "405";
                } else {
                    String plain = crypto.decrypt(new String(raw, StandardCharsets.UTF_8));
                    JsonObject body = plain == null ? null : parseObject(plain);
                    if (body == null) {
                        sendJson(ex, 400, error(400, "The body is not an encrypted JSON object."));
                        outcome = "400";
                    } else {
                        Api.Call call = new Api.Call(body, session, base);
                        JsonObject reply;
                        synchronized (store) {
                            boolean live = session != null && store.sessions.containsKey(session.id);
                            if (route.access() != Api.Access.OPEN && (!live || (route.access() == Api.Access.FULL && !session.otpOk))) {
                                reply = Store.obj("Result", "E0", "ResultMessage", "Your session has expired. Please log in again.");
                            } else {
                                reply = route.handler().handle(call);
                            }
                        }
                        if (call.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
                        byte[] out = crypto.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
                        send(ex, 200, "text/plain; charset=utf-8", out, null);
                        outcome = Store.s(reply, "Result");
                    }
                }
            }
        } catch (Exception e) {
            outcome = "500 " + e;
            try {
                sendJson(ex, 500, error(500, String.valueOf(e)));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
        if (verbose) System.out.println(method + " /" + path + " -> " + outcome);
    }

    /** The session id from "Cookie: JSESSIONID=..." (the app sends back the first Set-Cookie segment). */
    static String sessionId(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return "";
        for (String h : headers) {
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) return p.substring("JSESSIONID=".length());
            }
        }
        return "";
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, List<String>> formFields(String text) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (text == null || text.isBlank()) return m;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static Map<String, String> singleFields(Map<String, List<String>> form) {
        Map<String, String> m = new LinkedHashMap<>();
        form.forEach((k, v) -> m.put(k, v.get(0)));
        return m;
    }

    /** The legacy client reads error bodies as {code, message, resDate}. */
    static String error(int code, String message) {
        return Store.obj("code", String.valueOf(code), "message", message, "resDate", Store.now()).toString();
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String fileName) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (fileName != null) {
            String ascii = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''"
                    + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
