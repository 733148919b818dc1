/*
 * Stand-in for the servers the program talks to (the SDK's API, announcement and pay servers,
 * the plug-in framework's server and the NFC pay server), which can't be had here: one small
 * HTTP server on the JDK's com.sun.net.httpserver, on 127.0.0.1 at a free port. Requests reach
 * it as a proxy (http.proxyHost/http.proxyPort, see useAsProxy) with the full URL in the request
 * line, or directly at url(). Each area of the servers answers its own paths (register()).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    /** Answers one path: returns the reply body, or throws to answer 500. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** One request as it arrived: method, query and the query and form parameters together. */
    public static final class Request {
        public final String method;
        public final String query;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(String method, String query, String body) {
            this.method = method;
            this.query = query;
            parse(query, params);
            if (body.length() > 0 && !body.startsWith("{")) {
                parse(body, params);
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server with every area's paths. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        FrameworkApi.register(server);
        SdkApi.register(server);
        AccountApi.register(server);
        PayApi.register(server);
        NfcApi.register(server);
        server.http.start();
        return server;
    }

    /** Answers each request whose path ends with the given one. */
    public void route(String pathEnd, Route route) {
        routes.put(pathEnd, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's own URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Points the JVM's plain-HTTP proxy at this server, so each host the code names reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(exchange.getRequestMethod(), uri.getRawQuery(),
                read(exchange.getRequestBody()));
        int status = 200;
        String reply;
        Route route = find(uri.getPath());
        if (route == null) {
            status = 404;
            reply = "no such path: " + uri;
        } else {
            try {
                reply = route.answer(request);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Route find(String path) {
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (path != null && path.endsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
