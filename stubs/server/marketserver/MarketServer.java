// Replacement for the marketplace API that the app's services call (the real one cannot be had).
// Binds to loopback on the port given as the first argument and keeps its data in memory, seeded
// from stubs/server/market-data.json (start-up configuration, data versions, the one table of
// users and the one table of ads that every route class reads, cities with coordinates, A/B
// tests): each user's observed ads and searches, bound push tokens, parameter definitions, promo
// categories of each brand and language, friendly links, the one table of files (a seeded attachment
// and the uploaded ones), and the photos of the ads and users (plain images made here).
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

    final List<City> cities = new ArrayList<>();
    /** The ads by id (offers and job ads), oldest first: title, price, seller, category, city, photos, couriers, job fields. */
    public final Map<String, Map<String, Object>> ads = new LinkedHashMap<>();
    /** The users by id: login, password, token, name, phones, badges, settings. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** Each user's observed ads, by user id. */
    public final Map<String, Set<String>> observedAds = new LinkedHashMap<>();
    /** The observed searches by id: the user who observes it, its params, whether it notifies, and the newest ad id its user has seen (newer matching ads count as new). */
    public final Map<String, Map<String, Object>> observedSearches = new LinkedHashMap<>();
    final Map<String, Map<String, Boolean>> abTests = new LinkedHashMap<>();
    final Set<String> boundTokens = new LinkedHashSet<>();
    /** The files by the name in their link (/files/<name>): the seeded ones and the uploaded attachments. */
    public final Map<String, ChatRoutes.StoredFile> files = new LinkedHashMap<>();
    final Map<String, Object> parameters = new LinkedHashMap<>();
    final List<Map<String, Object>> promoCategories = new ArrayList<>();
    final Map<String, Map<String, String>> friendlyLinks = new LinkedHashMap<>();
    final Map<String, Object> configuration;
    final Map<String, Object> version;
    public final SafeDealRoutes safeDeal;
    public final ChatRoutes chat;
    final AdsRoutes adsRoutes;
    public final JobsRoutes jobs;
    final AccountRoutes accountRoutes;
    String message;
    int nextSearchId = 1;

    @SuppressWarnings("unchecked")
    public MarketServer(int port) throws IOException {
        Map<String, Object> data = mapper.readValue(new File("stubs/server/market-data.json"), Map.class);
        configuration = (Map<String, Object>) data.get("configuration");
        version = (Map<String, Object>) data.get("version");
        for (Map<String, Object> user : (List<Map<String, Object>>) data.get("users")) {
            users.put((String) user.get("id"), user);
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) data.get("cities")) {
            cities.add(new City((String) c.get("city_id"), (String) c.get("name"), ((Number) c.get("lat")).doubleValue(), ((Number) c.get("lon")).doubleValue()));
        }
        for (Map<String, Object> ad : (List<Map<String, Object>>) data.get("ads")) {
            ads.put((String) ad.get("id"), ad);
        }
        abTests.putAll((Map<String, Map<String, Boolean>>) data.get("ab_tests"));
        files.put("price-list.txt", new ChatRoutes.StoredFile("price-list.txt", "text/plain", "Прайс-лист\nВелосипед — 1 200 000 сум\n".getBytes(StandardCharsets.UTF_8), null, 0));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://torg.uz/transport/"));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://torg.uz/job/"));
        promoCategories.add(Map.of("brand", "torg", "language", "ru", "linkUrl", "https://partner.torg.uz/credit", "isExternal", true));
        promoCategories.add(Map.of("brand", "torg", "language", "uz", "linkUrl", "https://torg.uz/uz/transport/"));
        friendlyLinks.put("https://torg.uz/transport/", Map.of("category_id", "1"));
        friendlyLinks.put("https://torg.uz/uz/transport/", Map.of("category_id", "1"));
        parameters.put("currencies", Map.of("UZS", "сум", "USD", "$"));
        parameters.put("price", Map.of("label", "Цена", "type", "price"));
        parameters.put("state", Map.of("label", "Состояние", "type", "select", "values", List.of("new", "used")));
        safeDeal = new SafeDealRoutes(this);
        chat = new ChatRoutes(this);
        adsRoutes = new AdsRoutes(this);
        jobs = new JobsRoutes(this);
        accountRoutes = new AccountRoutes(this);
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
                route(exchange, method, path, query, account(this, exchange));
            }
        } catch (Exception e) {
            send(exchange, 500, Map.of("error", Map.of("message", String.valueOf(e.getMessage()))));
        }
    }

    /** The user that the request's bearer token names, or null. */
    static Map<String, Object> account(MarketServer server, HttpExchange ex) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return server.users.values().stream().filter(u -> authorization.substring(7).equals(u.get("token"))).findFirst().orElse(null);
    }

    /** The user with the login, or null; a phone number names the user whose login or phones hold it, however spaced. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> userByLogin(String login) {
        String phone = login.matches("\\+?[0-9 ()-]{9,}") ? login.replaceAll("[^0-9]", "") : null;
        return users.values().stream().filter(u -> login.equals(u.get("login")) || phone != null
                && (phone.equals(String.valueOf(u.get("login")).replaceAll("[^0-9]", ""))
                || ((List<String>) u.get("phones")).stream().anyMatch(p -> phone.equals(p.replaceAll("[^0-9]", ""))))).findFirst().orElse(null);
    }

    /** The address of this server as the request reached it. */
    static String base(HttpExchange ex) {
        return "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q, Map<String, Object> account) throws IOException {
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
            if (account != null) {
                body.put("badge", observedSearchCountersTotal((String) account.get("id")));
                body.put("user_id", account.get("id"));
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
                send(ex, 200, Map.of("login", account.get("login"), "user_id", account.get("id")));
            }
        } else if (safeDeal.handles(path)) {
            safeDeal.route(ex, method, path, q, account == null ? null : (String) account.get("id"));
        } else if ((path.equals("/ajax/observed/getobservedadslist/") || path.startsWith("/api/v1/users/me/observed-")
                || path.equals("/api/v1/users/me/conversations/")) && account == null) {
            send(ex, 401, Map.of("error", Map.of("message", "Not signed in")));
        } else if (path.equals("/ajax/observed/getobservedadslist/")) {
            Set<String> observed = observedAds.getOrDefault(account.get("id"), Set.of());
            send(ex, 200, Map.of("observed", new ArrayList<>(observed),
                    "counts", Map.of("ads", observed.size(), "searches", searchesOf((String) account.get("id")).size())));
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
            observedAd(ex, method, path.substring("/api/v1/users/me/observed-ads".length()), (String) account.get("id"));
        } else if (path.startsWith("/api/v1/users/me/observed-searches")) {
            observedSearch(ex, method, path.substring("/api/v1/users/me/observed-searches".length()), (String) account.get("id"));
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
            jobs.route(ex, method, path, q, account);
        } else if (path.startsWith("/api/v1/users/me/conversations") || path.startsWith("/ajax/upload/")) {
            chat.route(ex, method, path, q, account);
        } else if (adsRoutes.handles(path)) {
            adsRoutes.route(ex, method, path, q, account);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            byte[] body = files.get(path.substring(7)).data;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } else if (path.startsWith("/photos/") && photo(path.substring(8).split("/")) != null) {
            byte[] body = photo(path.substring(8).split("/"));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } else if (accountRoutes.handled(ex, method, path, account)) {
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private void observedAd(HttpExchange ex, String method, String rest, String userId) throws IOException {
        Set<String> observedAds = this.observedAds.computeIfAbsent(userId, k -> new LinkedHashSet<>());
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
    private void observedSearch(HttpExchange ex, String method, String rest, String userId) throws IOException {
        if (rest.isEmpty() && method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            searchesOf(userId).forEach(id -> list.add(Map.of("id", id, "params", observedSearches.get(id).get("params"))));
            send(ex, 200, list);
            return;
        }
        if (rest.isEmpty() && method.equals("POST")) {
            Map<String, String> params = mapper.readValue(ex.getRequestBody(), Map.class);
            if (params.isEmpty()) {
                send(ex, 400, Map.of("details", Map.of("detail", "A search needs parameters")));
            } else if (searchesOf(userId).stream().anyMatch(id -> observedSearches.get(id).get("params").equals(params))) {
                send(ex, 200, Map.of("valid", false, "error", Map.of("message", "This search is already observed")));
            } else {
                String id = String.valueOf(nextSearchId++);
                observedSearches.put(id, new LinkedHashMap<>(Map.of("user", userId, "params", params, "notify", true, "seen", newestAd())));
                send(ex, 200, Map.of("valid", true, "data", Map.of("id", id)));
            }
            return;
        }
        String[] parts = rest.substring(1).split("/");
        String id = parts[0];
        Map<String, Object> search = observedSearches.get(id);
        if (search == null || !userId.equals(search.get("user"))) {
            send(ex, 404, Map.of("details", Map.of("detail", "No observed search " + id)));
        } else if (parts.length == 1 && method.equals("DELETE")) {
            observedSearches.remove(id);
            send(ex, 200, Map.of("valid", true));
        } else if (parts.length == 2 && parts[1].equals("reset") && method.equals("PUT")) {
            search.put("seen", newestAd());
            send(ex, 200, Map.of("valid", true));
        } else if (parts.length == 2 && parts[1].equals("notify") && method.equals("PUT")) {
            search.put("notify", Boolean.parseBoolean(parseQuery(ex.getRequestURI().getRawQuery()).get("enabled")));
            send(ex, 200, Map.of("valid", true));
        } else {
            send(ex, 405, Map.of("error", Map.of("message", method)));
        }
    }

    private int newestAd() {
        return ads.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0);
    }

    /** The ads matching the observed search that are newer than the newest its user has seen. */
    @SuppressWarnings("unchecked")
    int newAds(String searchId) {
        Map<String, String> search = (Map<String, String>) observedSearches.get(searchId).get("params");
        int seen = (Integer) observedSearches.get(searchId).get("seen");
        return (int) ads.values().stream().filter(ad -> Integer.parseInt((String) ad.get("id")) > seen)
                .filter(ad -> matches(ad, search)).count();
    }

    /**
     * Whether the ad matches a search's parameters, in the keys the app writes: q is in its title,
     * user_id is its seller, a range <key>:from / <key>:to holds its value (filter_float_price is its
     * price), a key of the ad (category_id, city_id) is equal; other keys (paging) match any ad.
     */
    static boolean matches(Map<String, Object> ad, Map<String, String> search) {
        return search.entrySet().stream().allMatch(p -> {
            String[] range = p.getKey().replace("filter_float_price", "price").split(":", 2);
            Object value = ad.get(range[0]);
            return p.getKey().equals("q") ? ((String) ad.get("title")).toLowerCase(java.util.Locale.ROOT).contains(p.getValue().toLowerCase(java.util.Locale.ROOT))
                    : p.getKey().equals("user_id") ? p.getValue().equals(ad.get("seller"))
                    : range.length == 2 ? value instanceof Number && (range[1].equals("from")
                            ? ((Number) value).doubleValue() >= Double.parseDouble(p.getValue()) : ((Number) value).doubleValue() <= Double.parseDouble(p.getValue()))
                    : !ad.containsKey(range[0]) || String.valueOf(value).equals(p.getValue());
        });
    }

    /** The ids of the searches the user observes. */
    private List<String> searchesOf(String userId) {
        List<String> ids = new ArrayList<>();
        observedSearches.forEach((id, search) -> {
            if (search.get("user").equals(userId)) {
                ids.add(id);
            }
        });
        return ids;
    }

    private int observedSearchCountersTotal(String userId) {
        return searchesOf(userId).stream().mapToInt(this::newAds).sum();
    }

    /** A plain PNG for /photos/{ad}/{n}/{width}x{height} (a photo the ad has) or /photos/users/{id}, or null. */
    private byte[] photo(String[] parts) throws IOException {
        if (parts.length == 2 && parts[0].equals("users") && users.containsKey(parts[1])) {
            return PlainImage.png(48, 48, parts[1].hashCode());
        }
        Map<String, Object> ad = parts.length == 3 ? ads.get(parts[0]) : null;
        if (ad == null || !parts[1].matches("[0-9]+") || Integer.parseInt(parts[1]) < 1 || Integer.parseInt(parts[1]) > (Integer) ad.get("photos")
                || !parts[2].matches("[0-9]+x[0-9]+")) {
            return null;
        }
        String[] size = parts[2].split("x");
        return PlainImage.png(Math.min(Integer.parseInt(size[0]), 64), Math.min(Integer.parseInt(size[1]), 64), (parts[0] + "/" + parts[1]).hashCode());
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
