package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's quotes server (the real one can't be had here): answers every call of
 * ApiInterface under api.php from quotes.json beside it, keeping view counts in memory.
 * Run alone: java -cp ... apiserver.ApiServer [port], or see README.md.
 */
public class ApiServer {

    private final HttpServer server;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> quotes = new ArrayList<>();
    private final Random random = new Random();
    /** For tests: when not 0, every call is answered with this HTTP code and an empty body. */
    public volatile int failWith;

    public ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("quotes.json"), StandardCharsets.UTF_8)) {
            JsonObject data = new Gson().fromJson(reader, JsonObject.class);
            Map<Integer, JsonObject> byId = new HashMap<>();
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                categories.add(category);
                byId.put(category.get("cat_id").getAsInt(), category);
            }
            for (JsonElement element : data.getAsJsonArray("quotes")) {
                JsonObject quote = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : byId.get(quote.get("cat_id").getAsInt()).entrySet()) {
                    quote.add(field.getKey(), field.getValue());
                }
                quotes.add(quote);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base url the app's Constant.BASE_URL takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (failWith != 0) {
            exchange.sendResponseHeaders(failWith, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        byte[] body = new Gson().toJson(answer(query)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(Map<String, String> query) {
        if (query.containsKey("getby")) {
            return page(ofCategory(query.get("category")), query);
        } else if (query.containsKey("getItem")) {
            return result(ofCategory(query.get("category")));
        } else if (query.containsKey("category")) {
            List<JsonObject> list = new ArrayList<>(categories);
            if (query.get("action").startsWith("rand()")) {
                Collections.shuffle(list, random);
            } else {
                list.sort(Comparator.comparingInt((JsonObject c) -> c.get("cat_id").getAsInt()).reversed());
            }
            return toArray(list);
        } else if (query.containsKey("getAll")) {
            return page(latest(), query);
        } else if (query.containsKey("getAllDetails")) {
            return result(latest());
        } else if (query.containsKey("Viewed")) {
            return page(mostViewed(), query);
        } else if (query.containsKey("ViewedDetails")) {
            return result(mostViewed());
        } else if (query.containsKey("Rand")) {
            return result(Collections.singletonList(quotes.get(random.nextInt(quotes.size()))));
        } else if (query.containsKey("search")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject quote : quotes) {
                if (quote.get("body").getAsString().contains(query.get("keyword"))) found.add(quote);
            }
            return result(found);
        } else if (query.containsKey("update")) {
            List<JsonObject> updated = new ArrayList<>();
            for (JsonObject quote : quotes) {
                if (quote.get("id").getAsString().equals(query.get("id"))) {
                    quote.addProperty("views", String.valueOf(quote.get("views").getAsInt() + 1));
                    updated.add(quote);
                }
            }
            return result(updated);
        }
        return result(Collections.<JsonObject>emptyList());
    }

    private List<JsonObject> latest() {
        List<JsonObject> list = new ArrayList<>(quotes);
        list.sort(Comparator.comparingInt((JsonObject q) -> q.get("id").getAsInt()).reversed());
        return list;
    }

    private List<JsonObject> mostViewed() {
        List<JsonObject> list = latest();
        list.sort(Comparator.comparingInt((JsonObject q) -> q.get("views").getAsInt()).reversed());
        return list;
    }

    private List<JsonObject> ofCategory(String catId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject quote : latest()) {
            if (quote.get("cat_id").getAsString().equals(catId)) list.add(quote);
        }
        return list;
    }

    /** One page of the list; pages count from 1. */
    private JsonElement page(List<JsonObject> list, Map<String, String> query) {
        int count = Integer.parseInt(query.get("count"));
        int from = (Integer.parseInt(query.get("page")) - 1) * count;
        return result(from < 0 || from >= list.size() ? Collections.<JsonObject>emptyList()
                : list.subList(from, Math.min(from + count, list.size())));
    }

    /** [{"Status":"OK"},{"Quotes":[...]}], or a Status other than "OK" and no Quotes when empty. */
    private JsonElement result(List<JsonObject> list) {
        JsonObject status = new JsonObject();
        JsonObject data = new JsonObject();
        status.addProperty("Status", list.isEmpty() ? "Empty" : "OK");
        if (!list.isEmpty()) data.add("Quotes", toArray(list));
        JsonArray answer = new JsonArray();
        answer.add(status);
        answer.add(data);
        return answer;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(item);
        return array;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in API server at " + server.url() + "api.php");
    }
}
