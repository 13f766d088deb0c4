/*
 * Stand-in (stubs/): the replacement of the app's own backend, which can't be had here. It answers
 * the GET calls of RestClient on https://api.service.example and www.service.example (port 443),
 * http://www.service.example (port 80) and the gateway probes on port 22, all on this machine
 * through stubs/hosts. Its state lives in memory, seeded from stubs/server/seed.json, and every
 * answer is computed from the request and that state.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The backend replacement: one per JVM, started by {@link #start()}. */
public final class Backend {

    /** One endpoint: takes the lower-cased query (and the request) and gives the JSON reply. */
    public interface Endpoint {
        Object answer(Map<String, String> query, HttpExchange exchange) throws Exception;
    }

    private static Backend instance;

    /** The seed data file, read once. */
    public final JSONObject seed;
    /** Accounts by user name. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    /** False while a test takes the servers off the network: every call then fails to connect. */
    private volatile boolean reachable = true;
    private HttpsServer https;
    private HttpServer http;
    private ServerSocket gateway;

    private Backend() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8));
        Accounts.register(this);
        SignUp.register(this);
        Billing.register(this);
        Sms.register(this);
        InfoData.register(this);
        Hotspots.register(this);
        MainData.register(this);
        Uploads.register(this);
    }

    /** Starts the servers once per JVM and returns them. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
                instance.listen();
            } catch (Exception e) {
                throw new IllegalStateException("backend replacement did not start", e);
            }
        }
        return instance;
    }

    /** Adds an endpoint under its path, e.g. "/getDeviceInfo". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
    }

    /** The account of the query's user name and MD5 password, or null when they don't match. */
    public Account user(Map<String, String> query) {
        Account account = accounts.get(String.valueOf(query.get("username")));
        if (account == null || !account.md5Password.equalsIgnoreCase(String.valueOf(query.get("userpwd")))) {
            return null;
        }
        return account;
    }

    /** A reply with the given code and nothing else. */
    public static JSONObject code(String code) throws Exception {
        return new JSONObject().put("code", code);
    }

    /** One page ("page", from 0) of the rows, size rows to a page. */
    public static JSONArray page(List<JSONObject> rows, Map<String, String> query, int size) {
        int first = Integer.parseInt(query.getOrDefault("page", "0")) * size;
        JSONArray page = new JSONArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /**
     * The rows changed after lastupdate (their updateDate, ms), one page of 50, under the reply's
     * count and list keys; code 3 for a wrong product.
     */
    public Object changed(Map<String, String> query, JSONArray rows, String count, String details) throws Exception {
        if (!Accounts.product(this, query)) {
            return code("3");
        }
        long since = Long.parseLong(query.getOrDefault("lastupdate", "0"));
        List<JSONObject> changed = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("updateDate") > since) {
                changed.add(rows.getJSONObject(i));
            }
        }
        JSONArray page = page(changed, query, 50);
        return code("0").put(count, page.length()).put(details, page);
    }

    /** Takes the servers off the network (false) or back on (true), for a test's own call. */
    public void setReachable(boolean reachable) throws Exception {
        if (reachable == this.reachable) {
            return;
        }
        this.reachable = reachable;
        if (reachable) {
            listen();
        } else {
            https.stop(0);
            http.stop(0);
            gateway.close();
        }
    }

    /** This machine's address for the service's host names, as stubs/hosts (or -DhostsFile) maps them. */
    public static java.net.InetAddress host() throws IOException {
        return java.net.InetAddress.getByName("api.service.example");
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/keystore.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(host(), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.start();
        http = HttpServer.create(new InetSocketAddress(host(), 80), 50);
        http.createContext("/", this::serve);
        http.start();
        final ServerSocket probe = new ServerSocket();
        probe.setReuseAddress(true);
        probe.bind(new InetSocketAddress(host(), 22));
        gateway = probe;
        Thread acceptor = new Thread(() -> {
            while (!probe.isClosed()) {
                try (Socket s = probe.accept()) {
                    // a gateway probe only needs the connection
                } catch (IOException e) {
                    // closed
                }
            }
        }, "gateway-probe");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().toLowerCase());
            if (endpoint == null) {
                // a folder endpoint, e.g. "/u/", serves every path under it
                String path = exchange.getRequestURI().getPath().toLowerCase();
                endpoint = endpoints.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            if (endpoint == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply = endpoint.answer(query, exchange);
                body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string as a map with lower-cased keys (the app sends pName and pname alike). */
    public static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(key.toLowerCase(), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /** The request body, for the POST endpoints. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }
}
