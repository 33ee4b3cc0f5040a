/*
 * Stand-in for the app's own servers (material centre, account, ads, wallet, missions, points,
 * update, ...): one small JDK HTTP server per port that the code's URLs imply, on 127.0.0.1.
 * stubs/hosts points the code's host names here (-Djdk.net.hosts.file). Each server keeps its
 * endpoints, with their state, in its own file (HomeServer, WalletServer, ...) with a static register().
 * Port 443 is HTTPS with the self-signed stubs/server-tls.p12 (password changeit; its names are the
 * code's https hosts), which the JVM then trusts, as a device trusts its server.
 */
package pmix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private StubServer() {}

    /**
     * The routes of a port, kept in the system properties: Robolectric loads this class once per
     * sandbox, while the JDK's HttpServer and HttpHandler are shared, so one server per port
     * serves the routes of the newest sandbox. Key: "host path" (host "*" for any).
     */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, HttpHandler> routes(int port) {
        String key = "pmix.server.routes." + port;
        Map<String, HttpHandler> routes = (Map<String, HttpHandler>) System.getProperties().get(key);
        if (routes == null) {
            routes = new ConcurrentHashMap<>();
            final Map<String, HttpHandler> table = routes;
            try {
                HttpServer server = port == 443 ? https() : HttpServer.create(new InetSocketAddress(address(), port), 0);
                server.createContext("/", exchange -> dispatch(table, exchange));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("port " + port, e);
            }
            System.getProperties().put(key, routes);
        }
        return routes;
    }

    private static HttpServer https() throws IOException {
        String file = "stubs/server-tls.p12";
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Readies the JDK's TLS classes now: once Robolectric has put Conscrypt first among the
            // security providers, their first use (on the server's thread) fails.
            tls.createSSLEngine();
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            System.setProperty("javax.net.ssl.trustStore", file);
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return server;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("https on 443", e);
        }
    }

    /** The loopback address that the hosts file (jdk.net.hosts.file) gives the code's host names. */
    static String address() {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file != null) {
            try {
                for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file))) {
                    if (line.startsWith("127.")) return line.split("\\s+")[0];
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "127.0.0.1";
    }

    /** Serves path (and all below it) of host on port; host null serves every host name. */
    public static void route(int port, String host, String path, HttpHandler handler) {
        routes(port).put((host == null ? "*" : host) + " " + path, handler);
    }

    private static void dispatch(Map<String, HttpHandler> table, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
        String path = exchange.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> e : table.entrySet()) {
            int space = e.getKey().indexOf(' ');
            String h = e.getKey().substring(0, space), p = e.getKey().substring(space + 1);
            int length = p.length() + (h.equals("*") ? 0 : 10000);
            if ((h.equals("*") || h.equalsIgnoreCase(host)) && path.startsWith(p) && length > bestLength) {
                best = e.getValue();
                bestLength = length;
            }
        }
        try {
            if (best == null) send(exchange, 404, "not found");
            else best.handle(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    /** Starts every server's endpoints. */
    public static void startAll() {
        TrackingServer.register();
        HomeServer.register();
        ArtCameraServer.register();
        MemberServer.register();
        MaterialAdStorageServer.register();
        SocialServer.register();
        WalletServer.register();
        MissionServer.register();
        MaterialCenterServer.register();
        LegacyServer.register();
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Query string and url-encoded form body together. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body(exchange), map);
        return map;
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends data of the given content type with status 200. */
    public static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The scheme and host the request came to, for URLs on this server. */
    public static String base(HttpExchange exchange) {
        return (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, json);
    }
}
