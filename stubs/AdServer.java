/*
 * Stand-in for the Belvevo ad network's server, not the real one: a plain HTTP server on
 * 127.0.0.1 that lets the SDK run on this machine. Start it with no build:
 *
 *     java stubs/AdServer.java PORT
 *
 * and point the SDK at it with -Dbelvevo.adnet.url=http://127.0.0.1:PORT/sp/xml/
 * It answers the ad XML request (/sp/xml/...) with an ad for the requested media id whose link
 * and conversion URL point back at itself, answers any other GET with 200, and prints each request.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {

    /** every request's path and query, in the order they came */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** when set, the ad XML request gets this instead of the ad; {base} stands for this server's address */
    public volatile String answer;

    private final HttpServer server;
    private final String base;

    public AdServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** the SDK's base URL for this server */
    public String url() {
        return base + "/sp/xml/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String request = exchange.getRequestURI().toString();
        requests.add(request);
        System.out.println("AdServer: " + exchange.getRequestMethod() + " " + request);
        final boolean adRequest = request.startsWith("/sp/xml/");
        final byte[] body = (adRequest ? adXml(parameter(request, "mid")) : "OK").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", adRequest ? "text/xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String adXml(final String mediaId) {
        if (answer != null) {
            return answer.replace("{base}", base);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad>"
                + "<browser>0</browser><refreshTime>3</refreshTime><loadTime>1000</loadTime>"
                + "<adHtml><![CDATA[<a href=\"" + base + "/click?mid=" + mediaId + "&did=1\">Belvevo ad for media "
                + mediaId + "</a> (age %%age%%, gender %%gen%%)]]></adHtml>"
                + "<convUrls><url>" + base + "/conv?mid=" + mediaId + "&amp;did=1</url></convUrls></ad>\n";
    }

    private static String parameter(final String request, final String name) {
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    public static void main(final String[] args) throws IOException {
        final AdServer server = new AdServer(Integer.parseInt(args[0]));
        System.out.println("AdServer: stand-in ad server on " + server.url());
    }
}
