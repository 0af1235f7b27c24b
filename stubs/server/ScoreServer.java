// Stand-in for the game's score and analytics server, which can't be had here: a small HTTP server
// on loopback, from the JDK. For a score post (ScoreSubmitter) it keeps each device's best score and
// answers "rank:N", the device's place among all the bests it holds; for an analytics post
// (AnalyticsSender) it keeps the row and answers "saved". Everything is kept in memory.
//
// Start it with: java stubs/server/ScoreServer.java [port]   (port 8099 when none is given)
// and point the app at it with the system property scores.server=http://127.0.0.1:PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private final Map<String, Long> bestScores = new HashMap<>();
    private final List<Map<String, String>> analyticsRows = new ArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/services/scores/worldRaking.php", exchange -> answer(exchange, rank(form(exchange))));
        server.createContext("/analytics.php", exchange -> answer(exchange, save(form(exchange))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> getAnalyticsRows() {
        return new ArrayList<>(analyticsRows);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String rank(Map<String, String> form) {
        String device = form.get("user_device_id");
        bestScores.merge(device, Long.parseLong(form.get("user_score")), Math::max);
        long best = bestScores.get(device);
        int place = 1;
        for (long other : bestScores.values()) {
            if (other > best) {
                place++;
            }
        }
        return "rank:" + place;
    }

    private synchronized String save(Map<String, String> form) {
        analyticsRows.add(form);
        return "saved";
    }

    /**
     * The posted fields, name=value joined by '&' and URL-encoded, as the app sends them.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(field.substring(0, equals), URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new ScoreServer(port);
        System.out.println("Score server on http://127.0.0.1:" + port);
    }
}
