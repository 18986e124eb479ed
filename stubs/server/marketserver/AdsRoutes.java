// Ads, sellers and directions of the replacement marketplace API (the real one cannot be had):
// listing pages of the seeded ads (all, or one seller's), single ads (also by their address on the
// site, /ad/{id}/), seller profiles with their
// badges, and road directions between two points, all worked out from the data kept
// here.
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
    private static final String AD_PAGE = "/ad/";
    /** Average road speed for the duration of a route, km/h. */
    private static final double SPEED_KMH = 40;

    final List<Map<String, Object>> ads = new ArrayList<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> badges = new LinkedHashMap<>();
    /** Reports and seller messages sent about each ad. */
    final Map<String, List<Map<String, String>>> reports = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> messages = new LinkedHashMap<>();
    private static final List<String> REASONS = List.of("spam", "fraud", "wrong_category", "sold");
    /** Search ids handed out, one per distinct listing query. */
    final Map<String, String> searchIds = new LinkedHashMap<>();

    /** Seeds the ads and adds them (id and title) to the server's known ads, which can be observed. */
    public AdsRoutes(Map<String, Map<String, String>> known) {
        // 2002 is also the seller of the safe-deal ads, whose feedback makes the rating.
        user("2002", "Алишер", "2019-04-02");
        user("502", "Мадина", "2021-09-15");
        badges.put("2002", List.of(Map.of("type", "fast_replies", "label", "Быстро отвечает"), Map.of("type", "verified", "label", "Проверенный продавец")));
        badges.put("502", new ArrayList<>());
        String[][] seed = {
            {"Велосипед горный", "Алюминиевая рама, 21 скорость", "2002", "41.2995", "69.2401", "0", "true"},
            {"Диван угловой", "Почти новый, серый", "2002", "41.3111", "69.2797", "1.5", "true"},
            {"iPhone 11", "64 ГБ, без царапин", "502", "39.6542", "66.9597", "0", "false"},
            {"Коляска детская", "2 в 1, зимняя и летняя", "2002", "41.4689", "69.5822", "0", "true"},
            {"Ноутбук", "16 ГБ памяти, SSD", "502", "41.2995", "69.2401", "2", "true"},
        };
        for (int i = 0; i < 12; i++) {
            String[] s = seed[i % seed.length];
            Map<String, Object> ad = new LinkedHashMap<>();
            String id = String.valueOf(201 + i);
            ad.put("id", id);
            ad.put("title", i < seed.length ? s[0] : s[0] + " " + (i / seed.length + 1));
            ad.put("description", s[1]);
            ad.put("url", "https://torg.uz/obyavlenie/" + id + ".html");
            ad.put("user", Map.of("id", s[2]));
            ad.put("map", Map.of("lat", Double.parseDouble(s[3]), "lon", Double.parseDouble(s[4]), "zoom", 13,
                    "radius", Double.parseDouble(s[5]), "show_detailed", Boolean.parseBoolean(s[6])));
            ad.put("promotion", Map.of("top_ad", i == 6));
            ad.put("photos", List.of(Map.of("link", "https://img.torg.uz/" + id + "/1/{width}x{height}"), Map.of("link", "https://img.torg.uz/" + id + "/2/{width}x{height}")));
            ads.add(ad);
            known.put(id, Map.of("id", id, "title", (String) ad.get("title")));
        }
    }

    private void user(String id, String name, String created) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("user_id", id);
        u.put("name", name);
        u.put("photo", "https://img.torg.uz/users/" + id + ".jpg");
        u.put("created", created);
        u.put("profile_url", "https://torg.uz/list/user/" + id + "/");
        users.put(id, u);
    }

    public boolean handles(String path) {
        return path.startsWith(OFFERS) || path.startsWith(USERS) && !path.startsWith("/api/v1/users/me/") || path.equals(DIRECTIONS)
                || path.startsWith(AD_PAGE);
    }

    public void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        if (path.equals(DIRECTIONS)) {
            directions(ex, q);
        } else if (path.equals(OFFERS)) {
            listing(ex, q);
        } else if (path.startsWith(AD_PAGE)) {
            // An ad by its address: its id, title, text and the seller's name.
            String id = path.substring(AD_PAGE.length()).replace("/", "");
            Map<String, Object> ad = ads.stream().filter(a -> a.get("id").equals(id)).findFirst().orElse(null);
            if (ad == null) {
                send(ex, 404, Map.of("error", Map.of("message", "Объявление не найдено")));
            } else {
                Object seller = users.get(((Map<?, ?>) ad.get("user")).get("id")).get("name");
                send(ex, 200, Map.of("id", id, "title", ad.get("title"), "description", ad.get("description"), "user_name", seller));
            }
        } else if (path.startsWith(OFFERS) && method.equals("POST")) {
            form(ex, path.substring(OFFERS.length()).split("/"), MarketServer.form(ex));
        } else if (path.startsWith(OFFERS)) {
            String id = path.substring(OFFERS.length()).replace("/", "");
            Map<String, Object> ad = ads.stream().filter(a -> a.get("id").equals(id)).findFirst().orElse(null);
            send(ex, ad == null ? 404 : 200, ad == null ? Map.of("error", Map.of("message", "Объявление не найдено")) : Map.of("data", ad));
        } else {
            String[] parts = path.substring(USERS.length()).split("/");
            Map<String, Object> user = users.get(parts[0]);
            if (user == null) {
                send(ex, 404, Map.of("error", Map.of("message", "Пользователь не найден")));
            } else if (parts.length == 1) {
                send(ex, 200, user);
            } else if (parts[1].equals("badges")) {
                send(ex, 200, badges.get(parts[0]));
            } else {
                send(ex, 404, Map.of("error", Map.of("message", "Нет такого адреса")));
            }
        }
    }

    /** A report (reason from the list) or a message to the seller (with an e-mail to answer) about an ad. */
    private void form(HttpExchange ex, String[] parts, Map<String, String> f) throws IOException {
        String id = parts[0];
        String what = parts.length > 1 ? parts[1] : "";
        String error = ads.stream().noneMatch(a -> a.get("id").equals(id)) ? "Объявление не найдено"
                : what.equals("abuse") ? (REASONS.contains(f.get("reason")) ? null : "Выберите причину")
                : what.equals("contact") ? (f.getOrDefault("message", "").isBlank() ? "Напишите сообщение"
                        : !f.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Неверный e-mail" : null)
                : "Нет такого адреса";
        if (error != null) {
            send(ex, 400, Map.of("error", Map.of("message", error)));
            return;
        }
        List<Map<String, String>> kept = (what.equals("abuse") ? reports : messages).computeIfAbsent(id, k -> new ArrayList<>());
        kept.add(f);
        send(ex, 200, Map.of("data", Map.of("id", id + "-" + kept.size())));
    }

    private void listing(HttpExchange ex, Map<String, String> q) throws IOException {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "5"));
        String userId = q.get("user_id");
        String text = q.getOrDefault("q", "").toLowerCase(java.util.Locale.ROOT);
        List<Map<String, Object>> found = ads.stream()
                .filter(a -> userId == null || userId.equals(((Map<?, ?>) a.get("user")).get("id")))
                .filter(a -> ((String) a.get("title")).toLowerCase(java.util.Locale.ROOT).contains(text))
                .collect(Collectors.toList());
        List<Map<String, Object>> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
        String key = (userId == null ? "all" : "user_id=" + userId) + (text.isEmpty() ? "" : "&q=" + text);
        String searchId = searchIds.computeIfAbsent(key, k -> "s" + (searchIds.size() + 1));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", page);
        body.put("metadata", Map.of("total_elements", found.size(), "search_id", searchId));
        Map<String, Object> links = new LinkedHashMap<>();
        if (offset + limit < found.size()) {
            String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
            links.put("next", Map.of("href", base + OFFERS + "?offset=" + (offset + limit) + "&limit=" + limit + (userId == null ? "" : "&user_id=" + userId)
                    + (text.isEmpty() ? "" : "&q=" + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8))));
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
