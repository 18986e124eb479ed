// Ads, sellers and directions of the replacement marketplace API (the real one cannot be had):
// listing pages of the offers of the server's ads table (those a search's parameters match), single ads with
// their photos on this server, reports, messages to the seller (a conversation of the signed-in
// sender and the seller, as the chat's), seller profiles with their badges and status from the users
// table, and road directions between two points, all worked out from the data kept by the server.
package marketserver;

import static marketserver.MarketServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AdsRoutes {

    private static final String OFFERS = "/api/v1/offers/";
    private static final String USERS = "/api/v1/users/";
    private static final String DIRECTIONS = "/maps/api/directions/json";
    /** The app's report and contact forms: /ajax/ad/abuse/{id}/ and /ajax/ad/contact/{id}/. */
    private static final String FORMS = "/ajax/ad/";
    /** Average road speed for the duration of a route, km/h. */
    private static final double SPEED_KMH = 40;

    private final MarketServer server;
    /** Reports sent about each ad. */
    final Map<String, List<Map<String, String>>> reports = new LinkedHashMap<>();
    private static final List<String> REASONS = List.of("spam", "fraud", "wrong_category", "sold");
    /** Search ids handed out, one per distinct listing query. */
    final Map<String, String> searchIds = new LinkedHashMap<>();

    public AdsRoutes(MarketServer server) {
        this.server = server;
    }

    /** The offers of the server's ads (its job ads are served by JobsRoutes), oldest first. */
    private List<Map<String, Object>> offers() {
        return server.ads.values().stream().filter(a -> !"jobs".equals(a.get("category_id"))).collect(Collectors.toList());
    }

    /** The ad as the offers API gives it, its photos on this server. */
    private static Map<String, Object> offer(Map<String, Object> a, String base) {
        Map<String, Object> ad = new LinkedHashMap<>();
        String id = (String) a.get("id");
        ad.put("id", id);
        ad.put("title", a.get("title"));
        ad.put("description", a.get("description"));
        ad.put("url", "https://torg.uz/obyavlenie/" + id + ".html");
        ad.put("user", Map.of("id", a.get("seller")));
        ad.put("map", Map.of("lat", a.get("lat"), "lon", a.get("lon"), "zoom", 13, "radius", a.get("radius"), "show_detailed", a.get("show_detailed")));
        ad.put("promotion", Map.of("top_ad", a.get("top_ad")));
        List<Map<String, String>> photos = new ArrayList<>();
        for (int n = 1; n <= (Integer) a.get("photos"); n++) {
            photos.add(Map.of("link", base + "/photos/" + id + "/" + n + "/{width}x{height}"));
        }
        ad.put("photos", photos);
        return ad;
    }

    /** The user as the profile API gives it. */
    private static Map<String, Object> user(Map<String, Object> u, String base) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", u.get("id"));
        user.put("user_id", u.get("id"));
        user.put("name", u.get("name"));
        user.put("photo", base + "/photos/users/" + u.get("id"));
        user.put("created", u.get("created"));
        user.put("profile_url", "https://torg.uz/list/user/" + u.get("id") + "/");
        return user;
    }

    public boolean handles(String path) {
        return path.startsWith(FORMS + "abuse/") || path.startsWith(FORMS + "contact/") || path.startsWith(OFFERS) || path.startsWith(USERS) && !path.startsWith("/api/v1/users/me/") || path.equals(DIRECTIONS);
    }

    /** Answers a request of the user (null when signed out). */
    public void route(HttpExchange ex, String method, String path, Map<String, String> q, Map<String, Object> account) throws IOException {
        if (path.equals(DIRECTIONS)) {
            directions(ex, q);
        } else if (path.equals(OFFERS)) {
            listing(ex, q);
        } else if (path.startsWith(FORMS) && method.equals("POST")) {
            form(ex, path.substring(FORMS.length()).split("/"), MarketServer.form(ex), account);
        } else if (path.startsWith(OFFERS)) {
            String id = path.substring(OFFERS.length()).replace("/", "");
            Map<String, Object> ad = offers().stream().filter(a -> a.get("id").equals(id)).findFirst().orElse(null);
            send(ex, ad == null ? 404 : 200, ad == null ? Map.of("error", Map.of("message", "Объявление не найдено")) : Map.of("data", offer(ad, MarketServer.base(ex))));
        } else {
            String[] parts = path.substring(USERS.length()).split("/");
            Map<String, Object> user = server.users.get(parts[0]);
            if (user == null) {
                send(ex, 404, Map.of("error", Map.of("message", "Пользователь не найден")));
            } else if (parts.length == 1) {
                send(ex, 200, Map.of("data", user(user, MarketServer.base(ex))));
            } else if (parts[1].equals("badges")) {
                send(ex, 200, user.get("badges"));
            } else if (parts[1].equals("profile")) {
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("is_online", user.get("online"));
                profile.put("last_seen", user.get("last_seen"));
                profile.put("message_response_time", user.get("response_time") == null ? null : Map.of("text", user.get("response_time")));
                send(ex, 200, profile);
            } else {
                send(ex, 404, Map.of("error", Map.of("message", "Нет такого адреса")));
            }
        }
    }

    /** A report (reason from the list) or a message of the signed-in user to the seller (with an e-mail to answer) about an ad. */
    @SuppressWarnings("unchecked")
    private void form(HttpExchange ex, String[] parts, Map<String, String> f, Map<String, Object> account) throws IOException {
        String what = parts[0];
        String id = parts.length > 1 ? parts[1] : "";
        if (what.equals("contact") && account == null) {
            send(ex, 200, Map.of("status", "error", "message", "Войдите, чтобы написать продавцу"));
            return;
        }
        String error = !server.ads.containsKey(id) ? "Объявление не найдено"
                : what.equals("abuse") ? (REASONS.contains(f.get("reason")) ? null : "Выберите причину")
                : what.equals("contact") ? (f.getOrDefault("message", "").isBlank() ? "Напишите сообщение"
                        : !f.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Неверный e-mail" : null)
                : "Нет такого адреса";
        if (error != null) {
            send(ex, 200, Map.of("status", "error", "message", error));
            return;
        }
        if (what.equals("contact")) {
            Map<String, Object> c = server.chat.start(id, (String) account.get("id"), f.get("message").trim(), List.of());
            ((List<Map<String, Object>>) c.get("messages")).get(0).put("email", f.get("email"));
        } else {
            reports.computeIfAbsent(id, k -> new ArrayList<>()).add(f);
        }
        send(ex, 200, Map.of("status", "ok"));
    }

    /** A page of the offers that match the query's search parameters; the next page's link keeps them. */
    private void listing(HttpExchange ex, Map<String, String> q) throws IOException {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "5"));
        String base = MarketServer.base(ex);
        List<Map<String, Object>> found = offers().stream()
                .filter(a -> MarketServer.matches(a, q))
                .map(a -> offer(a, base))
                .collect(Collectors.toList());
        List<Map<String, Object>> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
        Map<String, String> search = new java.util.TreeMap<>(q);
        search.keySet().removeAll(List.of("offset", "limit"));
        String searchId = searchIds.computeIfAbsent(search.toString(), k -> "s" + (searchIds.size() + 1));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", page);
        body.put("metadata", Map.of("total_elements", found.size(), "search_id", searchId));
        Map<String, Object> links = new LinkedHashMap<>();
        if (offset + limit < found.size()) {
            search.put("offset", String.valueOf(offset + limit));
            search.put("limit", String.valueOf(limit));
            links.put("next", Map.of("href", base + OFFERS + "?" + search.entrySet().stream()
                    .map(e -> java.net.URLEncoder.encode(e.getKey(), java.nio.charset.StandardCharsets.UTF_8) + "=" + java.net.URLEncoder.encode(e.getValue(), java.nio.charset.StandardCharsets.UTF_8)).collect(Collectors.joining("&"))));
        }
        body.put("links", links);
        send(ex, 200, body);
    }

    /** A straight road from origin to destination, at SPEED_KMH. */
    private void directions(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] from = q.get("origin").split(",");
        String[] to = q.get("destination").split(",");
        double lat1 = Double.parseDouble(from[0]), lon1 = Double.parseDouble(from[1]);
        double lat2 = Double.parseDouble(to[0]), lon2 = Double.parseDouble(to[1]);
        double km = MarketServer.distanceKm(lat1, lon1, lat2, lon2);
        if (km > 3000) {
            send(ex, 200, Map.of("status", "ZERO_RESULTS", "routes", List.of()));
            return;
        }
        long meters = Math.round(km * 1000);
        long seconds = Math.round(km / SPEED_KMH * 3600);
        boolean uz = "uz".equals(q.get("language"));
        Map<String, Object> leg = Map.of(
                "distance", Map.of("text", String.format(java.util.Locale.ROOT, "%.1f %s", km, uz ? "km" : "км"), "value", meters),
                "duration", Map.of("text", (seconds + 59) / 60 + (uz ? " daq." : " мин"), "value", seconds));
        Map<String, Object> route = Map.of("legs", List.of(leg), "overview_polyline", Map.of("points", encode(new double[][]{{lat1, lon1}, {lat2, lon2}})));
        send(ex, 200, Map.of("status", "OK", "routes", List.of(route)));
    }

    /** The encoded-polyline form of the points. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
