/*
 * Stand-in for the app's web site, which cannot be had: the H5 pages (how-to, binding help, the
 * permission guide, terms of use, privacy policy, notices, feedback) and the shop, served over
 * HTTP on 127.0.0.1 under the paths the app opens in JumpWebViewActivity (AppConstants). The
 * feedback form is filled with the report it is given and thanks for what is sent back to it.
 * Plain Java, no Android.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebServer {
    private final HttpServer http;

    private WebServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port (see origin()). */
    public static WebServer start(int port) throws IOException {
        WebServer server = new WebServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for JumpWebViewActivity's web host setting, e.g. "http://127.0.0.1:8081". */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String page;
        synchronized (this) {
            page = route(exchange.getRequestMethod(), path, query);
        }
        byte[] body = (page == null ? "<h1>Not found</h1>" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String route(String method, String path, Map<String, String> query) {
        switch (path) {
            case "/":
            case "/shop":
                return page("Shop", "<p>Tags for sale: single tag, pack of four.</p>");
            case "/introduction":
                return page("How to use", "<p>Bind a tag, keep it near, and the app warns you when it is left behind.</p>");
            case "/introduction/openPermission":
                return page("Permissions", "<p>Allow Bluetooth, location and running in the background.</p>");
            case "/binding/introduction":
                return page("Binding help", "<p>Press the tag's button until it flashes, then tap Add.</p>");
            case "/useAgreement":
                return page("Terms of use", "<p>Use the tags and the app lawfully.</p>");
            case "/privacyPolicy":
                return page("Privacy policy", "<p>Your tags' places stay with your account.</p>");
            case "/notices":
                return page("Messages", "<ul></ul>");
            case "/feedback":
                if ("POST".equals(method)) {
                    return page("Feedback", "<p>Thank you.</p>");
                }
                return page("Feedback", "<form method=\"post\" action=\"/feedback\">"
                        + "<input type=\"hidden\" name=\"accessToken\" value=\""
                        + escape(query.getOrDefault("accessToken", "")) + "\">"
                        + "<textarea name=\"content\">" + escape(query.getOrDefault("content", ""))
                        + "</textarea><button>Send</button></form>");
            default:
                return null;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                // The nut doctor's report goes into the address unencoded, so take it as it came.
                fields.put(name, value);
            }
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
