// Replacement for the marketplace API that the app's services call (the real one cannot be had).
// Binds to loopback on the port given as the first argument and keeps its data in memory, seeded
// from stubs/server/market-data.json (start-up configuration, data versions, accounts by token,
// cities with coordinates, ads): observed ads and searches, A/B tests, bound push tokens,
// parameter definitions, promo categories of each brand and language, friendly links and
// attachment files.
package marketserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketServer {

    /** A city and where it lies. */
    public static final class City {
        final String id;
        final String name;
        final double lat;
        final double lon;

        City(String id, String name, double lat, double lon) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private static final double NEAR_KM = 50;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;

    public final SafeDealRoutes safeDeal = new SafeDealRoutes();
    final List<City> cities = new ArrayList<>();
    /** The ads by id, each with its title, category_id and city_id, oldest first. */
    public final Map<String, Map<String, String>> ads = new LinkedHashMap<>();
    final Set<String> observedAds = new LinkedHashSet<>();
    public final Map<String, Map<String, String>> observedSearches = new LinkedHashMap<>();
    final Map<String, Boolean> searchNotify = new LinkedHashMap<>();
    /** For each observed search, the newest ad id its user has seen; newer matching ads count as new. */
    final Map<String, Integer> searchSeen = new LinkedHashMap<>();
    final Map<String, Map<String, Boolean>> abTests = new LinkedHashMap<>();
    final Set<String> boundTokens = new LinkedHashSet<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, Object> parameters = new LinkedHashMap<>();
    final List<Map<String, Object>> promoCategories = new ArrayList<>();
    final Map<String, Map<String, String>> friendlyLinks = new LinkedHashMap<>();
    /** The accounts by the token that names each: login and user_id. */
    final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    final Map<String, Object> configuration;
    final Map<String, Object> version;
    public final ChatRoutes chat = new ChatRoutes(ads.keySet());
    final AdsRoutes adsRoutes = new AdsRoutes(ads);
    public final JobsRoutes jobs;
    String message;
    int nextSearchId = 1;

    @SuppressWarnings("unchecked")
    public MarketServer(int port) throws IOException {
        Map<String, Object> data = mapper.readValue(new File("stubs/server/market-data.json"), Map.class);
        configuration = (Map<String, Object>) data.get("configuration");
        version = (Map<String, Object>) data.get("version");
        for (Map<String, String> account : (List<Map<String, String>>) data.get("accounts")) {
            accounts.put(account.get("token"), account);
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) data.get("cities")) {
            cities.add(new City((String) c.get("city_id"), (String) c.get("name"), ((Number) c.get("lat")).doubleValue(), ((Number) c.get("lon")).doubleValue()));
        }
        for (Map<String, String> ad : (List<Map<String, String>>) data.get("ads")) {
            ads.put(ad.get("id"), ad);
        }
        files.put("price-list.txt", "Прайс-лист\nВелосипед — 1 200 000 сум\n".getBytes(StandardCharsets.UTF_8));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://torg.uz/transport/"));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://torg.uz/job/"));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://partner.torg.uz/credit", "isExternal", true));
        promoCategories.add(Map.of("brand", "torg", "language", "uz", "linkUrl", "https://torg.uz/uz/transport/"));
        friendlyLinks.put("https://torg.uz/transport/", Map.of("category_id", "1"));
        friendlyLinks.put("https://torg.uz/uz/transport/", Map.of("category_id", "1"));
        parameters.put("currencies", Map.of("UZS", "сум", "USD", "$"));
        parameters.put("price", Map.of("label", "Цена", "type", "price"));
        parameters.put("state", Map.of("label", "Состояние", "type", "select", "values", List.of("new", "used")));
        jobs = new JobsRoutes(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MarketServer(Integer.parseInt(args[0])).start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            synchronized (this) {
                route(exchange, method, path, query, account(exchange.getRequestHeaders().getFirst("Authorization")));
            }
        } catch (Exception e) {
            send(exchange, 500, Map.of("error", Map.of("message", String.valueOf(e.getMessage()))));
        }
    }

    /** The account that the request's bearer token names (one of the data file, or one given at sign-in), or null. */
    private Map<String, String> account(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String login = AccountRoutes.of(this).tokens.get(authorization.substring(7));
        return accounts.values().stream().filter(a -> a.get("login").equals(login)).findFirst().orElse(accounts.get(authorization.substring(7)));
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q, Map<String, String> account) throws IOException {
        if (path.equals("/ajax/suggest/city/")) {
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            List<Map<String, String>> near = new ArrayList<>();
            cities.stream().filter(c -> distanceKm(c.lat, c.lon, lat, lon) <= NEAR_KM)
                    .sorted(Comparator.comparingDouble(c -> distanceKm(c.lat, c.lon, lat, lon)))
                    .forEach(c -> near.add(Map.of("city_id", c.id, "name", c.name)));
            send(ex, 200, near);
        } else if (path.equals("/definitions/startuplight/")) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("badge", observedSearchCountersTotal());
            if (account != null) {
                body.put("user_id", account.get("user_id"));
            }
            body.put("version", version);
            body.put("configuration", configuration);
            if (message != null) {
                body.put("message", Map.of("alert", Map.of("title", "Torg", "text", message)));
            }
            send(ex, 200, body);
        } else if (path.equals("/account/menu/")) {
            if (account == null) {
                send(ex, 401, Map.of("error", Map.of("message", "Not signed in")));
            } else {
                send(ex, 200, Map.of("login", account.get("login"), "user_id", account.get("user_id")));
            }
        } else if (safeDeal.handles(path)) {
            safeDeal.route(ex, method, path, q, account == null ? null : account.get("user_id"));
        } else if (path.equals("/ajax/observed/getobservedadslist/")) {
            send(ex, 200, Map.of("observed", new ArrayList<>(observedAds),
                    "counts", Map.of("ads", observedAds.size(), "searches", observedSearches.size())));
        } else if (path.equals("/api/abtests/")) {
            send(ex, 200, Map.of("ab_tests", abTests));
        } else if (path.equals("/token/bindandroid/")) {
            String token = q.get("device");
            if (token == null || token.isEmpty()) {
                send(ex, 200, Map.of("status", "error", "message", "No device token"));
            } else {
                boundTokens.add(token);
                send(ex, 200, Map.of("status", "ok"));
            }
        } else if (path.equals("/definitions/parameters/")) {
            if (parameters.isEmpty()) {
                send(ex, 404, Map.of("error", Map.of("message", "No parameter definitions")));
            } else {
                send(ex, 200, parameters);
            }
        } else if (path.equals("/api/v1/parameters/")) {
            send(ex, 200, Map.of("parameters", parameters.keySet()));
        } else if (path.startsWith("/api/v1/users/me/observed-ads")) {
            observedAd(ex, method, path.substring("/api/v1/users/me/observed-ads".length()));
        } else if (path.startsWith("/api/v1/users/me/observed-searches")) {
            observedSearch(ex, method, path.substring("/api/v1/users/me/observed-searches".length()));
        } else if (path.equals("/api/v1/promo-categories")) {
            List<Map<String, Object>> ofBrand = new ArrayList<>();
            promoCategories.stream().filter(c -> c.get("brand").equals(q.get("brand"))).forEach(ofBrand::add);
            if (ofBrand.isEmpty()) {
                send(ex, 404, Map.of("error", Map.of("message", "Unknown brand")));
            } else {
                ofBrand.removeIf(c -> !c.get("language").equals(q.get("language")));
                send(ex, 200, ofBrand);
            }
        } else if (path.equals("/api/v1/friendly-links")) {
            Map<String, String> params = friendlyLinks.get(q.get("url"));
            if (params == null) {
                send(ex, 404, Map.of("error", Map.of("message", "Unknown link")));
            } else {
                send(ex, 200, Map.of("params", params));
            }
        } else if (jobs.handles(method, path)) {
            jobs.route(ex, method, path, q);
        } else if (path.startsWith("/api/v1/users/me/conversations") || path.startsWith("/ajax/upload/")) {
            chat.route(ex, method, path, q);
        } else if (adsRoutes.handles(path)) {
            adsRoutes.route(ex, method, path, q);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            byte[] body = files.get(path.substring(7));
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } else if (AccountRoutes.of(this).handled(ex, method, path)) {
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private void observedAd(HttpExchange ex, String method, String rest) throws IOException {
        if (rest.isEmpty() || rest.equals("/")) {
            send(ex, 200, Map.of("ids", new ArrayList<>(observedAds), "valid", true));
            return;
        }
        String id = rest.substring(1);
        if (!ads.containsKey(id)) {
            send(ex, 200, Map.of("valid", false, "error", Map.of("message", "Ad " + id + " does not exist")));
        } else if (method.equals("POST")) {
            observedAds.add(id);
            send(ex, 200, Map.of("valid", true));
        } else if (method.equals("DELETE")) {
            observedAds.remove(id);
            send(ex, 200, Map.of("valid", true));
        } else {
            send(ex, 405, Map.of("error", Map.of("message", method)));
        }
    }

    @SuppressWarnings("unchecked")
    private void observedSearch(HttpExchange ex, String method, String rest) throws IOException {
        if (rest.isEmpty() && method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            observedSearches.forEach((id, params) -> list.add(Map.of("id", id, "params", params)));
            send(ex, 200, list);
            return;
        }
        if (rest.isEmpty() && method.equals("POST")) {
            Map<String, String> params = mapper.readValue(ex.getRequestBody(), Map.class);
            if (params.isEmpty()) {
                send(ex, 400, Map.of("details", Map.of("detail", "A search needs parameters")));
            } else if (observedSearches.containsValue(params)) {
                send(ex, 200, Map.of("valid", false, "error", Map.of("message", "This search is already observed")));
            } else {
                String id = String.valueOf(nextSearchId++);
                observedSearches.put(id, params);
                searchNotify.put(id, true);
                searchSeen.put(id, newestAd());
                send(ex, 200, Map.of("valid", true, "data", Map.of("id", id)));
            }
            return;
        }
        String[] parts = rest.substring(1).split("/");
        String id = parts[0];
        if (!observedSearches.containsKey(id)) {
            send(ex, 404, Map.of("details", Map.of("detail", "No observed search " + id)));
        } else if (parts.length == 1 && method.equals("DELETE")) {
            observedSearches.remove(id);
            searchNotify.remove(id);
            searchSeen.remove(id);
            send(ex, 200, Map.of("valid", true));
        } else if (parts.length == 2 && parts[1].equals("reset") && method.equals("PUT")) {
            searchSeen.put(id, newestAd());
            send(ex, 200, Map.of("valid", true));
        } else if (parts.length == 2 && parts[1].equals("notify") && method.equals("PUT")) {
            searchNotify.put(id, Boolean.parseBoolean(parseQuery(ex.getRequestURI().getRawQuery()).get("enabled")));
            send(ex, 200, Map.of("valid", true));
        } else {
            send(ex, 405, Map.of("error", Map.of("message", method)));
        }
    }

    private int newestAd() {
        return ads.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0);
    }

    /** The ads matching the observed search that are newer than the newest its user has seen. */
    int newAds(String searchId) {
        Map<String, String> search = observedSearches.get(searchId);
        return (int) ads.values().stream().filter(ad -> Integer.parseInt(ad.get("id")) > searchSeen.get(searchId))
                .filter(ad -> search.entrySet().stream().allMatch(p -> p.getKey().equals("q")
                        ? ad.get("title").toLowerCase().contains(p.getValue().toLowerCase())
                        : !ad.containsKey(p.getKey()) || ad.get(p.getKey()).equals(p.getValue())))
                .count();
    }

    private int observedSearchCountersTotal() {
        return observedSearches.keySet().stream().mapToInt(this::newAds).sum();
    }

    /** Answers with the body as JSON. */
    static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = new ObjectMapper().writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of a form-urlencoded body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        return parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
