// A stand-in feed server for the tests and the run command: it answers the app's hosts
// (see stubs/hosts) over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 from a data
// folder holding one sub-folder per host.
package com.obrarel.toughenough.android.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves files and JSON from the data folder over both servers. start binds them once per JVM;
 * each request then goes through handle, which keeps only the host name and picks that host's
 * sub-folder, and resolve tries four lookups in a fixed order, answering 404 when none fits. The
 * lookups are an exact file, an item file named by the id query parameter, a .json file named by
 * the path (cut into pages when page is given and the root is an array), and the elements of a
 * parent path's .json array whose id equals the last path segment. Every reply is written by send,
 * which gives bodiless error statuses a plain-text body.
 */
public final class StubServer {
    private static final int PAGE_SIZE = 5;
    private static final String STARTED = "stub.server.started";
    private static final char[] PASSWORD = "stubstub".toCharArray();

    private StubServer() {
    }

    /**
     * A second call, even with another dataDir, returns at once; the property is set only after
     * both servers have started, so a failure anywhere in here leaves it unset.
     */
    public static synchronized void start(File dataDir) throws Exception {
        // Robolectric loads this class once per sandbox, so the guard lives in the System properties.
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            // Both servers share this pool, and its daemon threads do not keep the JVM alive once
            // the run ends.
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            // The handler is shared by both servers, so HTTP and HTTPS give the same answers for
            // the same host and path.
            HttpHandler handler = exchange -> handle(exchange, dataDir);

            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", handler);
            http.setExecutor(pool);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(pool);

            // The dispatcher threads inherit the daemon flag of the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            // join makes start return only after both servers' dispatchers are running.
            starter.join();
            System.setProperty(STARTED, "true");
        }
    }

    private static SSLContext sslContext() throws Exception {
        // Without this property the HTTP server has been created but not started when this throws,
        // so neither server serves.
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            throw new IllegalStateException("System property stub.keystore is not set");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the installed defaults.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            // The port is dropped and the name folded to lower case, so a Host header of Feed:8080
            // selects the sub-folder feed.
            host = host == null ? "" : host.replaceFirst(":\\d*$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            path = path == null ? "" : path.replaceFirst("^/", "");
            // Any '..' in host or path, even inside a name, gives 404, as do a missing Host header
            // and a host holding a slash.
            if (host.isEmpty() || host.contains("/") || host.contains("..") || path.contains("..")) {
                send(exchange, 404, null, null);
                return;
            }
            resolve(exchange, new File(dataDir, host), path, query(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            System.err.println("StubServer: " + exchange.getRequestURI());
            e.printStackTrace();
            // getResponseCode stays -1 until headers are sent, so a 500 goes out only when no
            // reply has started; otherwise the partial reply is just closed.
            if (exchange.getResponseCode() == -1) {
                send(exchange, 500, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void resolve(HttpExchange exchange, File hostDir, String path, Map<String, String> query)
            throws IOException {
        // An empty path makes file the host folder itself, so this branch never serves the root
        // and the id lookup can still apply.
        File file = new File(hostDir, path);
        if (file.isFile()) {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            return;
        }

        String id = query.get("id");
        if (id != null && file.isDirectory()) {
            // Only the text after the last slash of id names the file: id=a/b/42 reads 42.json in
            // that folder.
            File item = new File(file, id.substring(id.lastIndexOf('/') + 1) + ".json");
            if (item.isFile()) {
                sendJson(exchange, Files.readAllBytes(item.toPath()));
            } else {
                send(exchange, 404, null, null);
            }
            return;
        }

        // Reached only when neither an exact file nor an id lookup applied: the path news reads
        // news.json beside the folder of that name.
        File json = new File(hostDir, path + ".json");
        if (json.isFile()) {
            byte[] bytes = Files.readAllBytes(json.toPath());
            JsonElement root = parse(bytes);
            // A missing, non-numeric or below-1 page gives null, and the whole file is then sent
            // unchanged.
            Integer page = parsePage(query.get("page"));
            if (root.isJsonArray() && page != null) {
                JsonArray all = root.getAsJsonArray();
                JsonArray slice = new JsonArray();
                // Pages are 1-based and PAGE_SIZE long: with 12 elements, page 2 gives indices 5
                // to 9, page 3 gives 10 and 11, and page 4 gives an empty array.
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, all.size()); i++) {
                    slice.add(all.get(i));
                }
                sendJson(exchange, slice.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, bytes);
            }
            return;
        }

        int slash = path.lastIndexOf('/');
        // Lookup by element id: path list/7 reads list.json. slash > 0 skips paths with no parent
        // segment, including one that starts with a slash.
        File parent = slash > 0 ? new File(hostDir, path.substring(0, slash) + ".json") : null;
        if (parent != null && parent.isFile()) {
            String last = path.substring(slash + 1);
            JsonElement root = parse(Files.readAllBytes(parent.toPath()));
            JsonArray matches = new JsonArray();
            if (root.isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        JsonElement elementId = element.getAsJsonObject().get("id");
                        // getAsString turns a numeric id into text, so an id of 7 matches the
                        // segment 7.
                        if (elementId != null && elementId.isJsonPrimitive() && elementId.getAsString().equals(last)) {
                            matches.add(element);
                        }
                    }
                }
            }
            // No matches, or a root that is not an array, still answers 200 with an empty array.
            sendJson(exchange, matches.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }

        send(exchange, 404, null, null);
    }

    private static JsonElement parse(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static Integer parsePage(String value) {
        try {
            // A null value also lands in the catch, since parseInt throws NumberFormatException
            // for null.
            int page = Integer.parseInt(value);
            return page >= 1 ? page : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // putIfAbsent keeps the first of repeated names, so id=1&id=2 gives 1; a pair without
            // = maps its name to an empty value.
            params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Chosen only by the file name's suffix; any other suffix gets the generic binary type.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) {
            return "application/json";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".html")) {
            return "text/html";
        } else if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange exchange, byte[] body) throws IOException {
        send(exchange, 200, "application/json", body);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        // Error statuses sent without a body get a short text one, such as HTTP 404.
        if (body == null && status >= 400) {
            contentType = "text/plain";
            body = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
        }
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        // A length of -1 tells the server there is no body at all; an empty body with status 200
        // takes this path too.
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
