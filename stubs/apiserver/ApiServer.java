/*
 * Stand-in of the app's API server (index.php), which can't be had here: a small working server on
 * 127.0.0.1 for the tests. It keeps the charts of charts.json in memory, answers chart_get and
 * chart_add_point from them, and serves the chart image chart.png itself.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private final HttpServer server;
    private final JsonElement charts;

    /** Starts listening on 127.0.0.1 at port, or at any free port for 0. */
    public ApiServer(int port) throws IOException {
        charts = JsonParser.parseReader(new InputStreamReader(ApiServer.class.getResourceAsStream("charts.json"), UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/index.php", exchange -> reply(exchange, "application/json", answer(form(exchange)).toString().getBytes(UTF_8)));
        server.createContext("/chart.png", exchange -> reply(exchange, "image/png", ApiServer.class.getResourceAsStream("chart.png").readAllBytes()));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
            }
        }
        return form;
    }

    private static JsonObject error(int error, String name) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_name", name);
        return reply;
    }

    private static boolean is(JsonObject object, String member, String value) {
        return object.get(member).getAsString().equals(value);
    }

    private synchronized JsonObject answer(Map<String, String> form) {
        String token = form.get("token");
        for (JsonElement c : charts.getAsJsonArray()) {
            JsonObject chart = c.getAsJsonObject();
            if (!is(chart, "event", form.get("event")) || !is(chart, "id", form.get("chart"))) {
                continue;
            }
            if ("chart_get".equals(form.get("action"))) {
                // Each point's owner stays here: the reply tells only which point is this token's.
                JsonObject result = chart.deepCopy();
                result.remove("event");
                result.addProperty("image", url("/chart.png"));
                for (JsonElement d : result.getAsJsonArray("datasets")) {
                    for (JsonElement p : d.getAsJsonObject().getAsJsonArray("points")) {
                        if (p.getAsJsonObject().remove("token").getAsString().equals(token)) {
                            d.getAsJsonObject().add("my_point", p);
                        }
                    }
                }
                JsonObject reply = error(0, "");
                reply.add("result", result);
                return reply;
            }
            if ("chart_add_point".equals(form.get("action"))) {
                for (JsonElement d : chart.getAsJsonArray("datasets")) {
                    JsonObject dataset = d.getAsJsonObject();
                    if (!is(dataset, "id", form.get("dataset"))) {
                        continue;
                    }
                    if (dataset.get("closed").getAsInt() == 1) {
                        return error(3, "dataset_closed");
                    }
                    for (JsonElement p : dataset.getAsJsonArray("points")) {
                        if (is(p.getAsJsonObject(), "token", token)) {
                            return error(4, "point_exists");
                        }
                    }
                    JsonObject point = new JsonObject();
                    point.addProperty("x", Integer.parseInt(form.get("x")));
                    point.addProperty("y", Integer.parseInt(form.get("y")));
                    point.addProperty("token", token);
                    dataset.getAsJsonArray("points").add(point);
                    return error(0, "");
                }
                return error(2, "dataset_not_found");
            }
            return error(5, "action_unknown");
        }
        return error(1, "chart_not_found");
    }

}
