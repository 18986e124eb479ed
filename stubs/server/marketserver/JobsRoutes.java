// The job ad endpoints of the marketplace replacement server: seeded job ads with their sellers,
// phone numbers, badges and statuses; views counted, similar ads by category, the owner's actions
// (extend, promote, activate, deactivate, remove) done on the stored ad, sign-in checked against
// the stored password, and the signed-in user's CV kept.
package marketserver;

import static marketserver.MarketServer.send;
import static marketserver.MarketServer.form;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobsRoutes {

    /** A seller: sign-in, phone numbers, badges and status. */
    public static final class Seller {
        public final String id;
        public final String login;
        final String password;
        public final List<String> phones = new ArrayList<>();
        public final List<Map<String, String>> badges = new ArrayList<>();
        public boolean online;
        public String lastSeen;
        public String responseTime;

        Seller(String id, String login, String password) {
            this.id = id;
            this.login = login;
            this.password = password;
        }
    }

    private final MarketServer server;
    public final Map<String, Map<String, Object>> jobAds = new LinkedHashMap<>();
    public final Map<String, Seller> sellers = new LinkedHashMap<>();
    public final Map<String, Integer> views = new LinkedHashMap<>();
    /** Per ad: status (active, inactive), days left and whether promoted. */
    public final Map<String, Map<String, Object>> status = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> cvs = new LinkedHashMap<>();
    public String signedIn;

    JobsRoutes(MarketServer server) {
        this.server = server;
        Seller employer = new Seller("2002", "hr@tashtex.uz", "tashtex");
        employer.phones.add("+998 71 200 30 40");
        employer.phones.add("+998 90 111 22 33");
        employer.badges.add(Map.of("type", "verified", "label", "Проверенный работодатель"));
        employer.online = true;
        employer.responseTime = "Отвечает в течение часа";
        sellers.put(employer.id, employer);
        // The first account of the server's data sells job ads too, with a password to sign in.
        Map<String, String> account = server.accounts.values().iterator().next();
        Seller me = new Seller(account.get("user_id"), account.get("login"), "torg123");
        me.lastSeen = "сегодня";
        sellers.put(me.id, me);
        addAd("201", "2002", "Швея-мотористка", "Пошив трикотажа. Звоните: +998 71 200 30 40", true, true, null,
                List.of(param("salary", "Зарплата", "в месяц", "salary", false, "3 500 000 сум"),
                        param("type", "Тип занятости", "Полная занятость", "select", true, "full"),
                        param("contract", "Договор", "Трудовой договор", "select", true, "employment"),
                        param("scope", "Тип", "Предлагаю", "select", false, "offer"),
                        param("experience", "Опыт", "Без опыта", "select", true, "none"),
                        param("uniform", "Спецодежда", "Да", "checkbox", true, "1"),
                        param("canteen", "Питание", "Нет", "checkbox", true, "0")),
                "Ташкент, Ташкентская область", "Чиланзар");
        addAd("202", "2002", "Оператор швейного цеха", "Работа в цехе, график 5/2.", true, true, null,
                List.of(param("scope", "Тип", "Предлагаю", "select", false, "offer")),
                "Чирчик, Ташкентская область", "");
        addAd("203", "2002", "Менеджер по продажам", "Отклик на сайте компании.", false, false,
                "https://jobs.tashtex.uz/vacancy/203",
                List.of(param("type", "Тип занятости", "Частичная занятость", "select", true, "part"),
                        param("partner", "Партнёр", "applylink", "select", false, "applylink")),
                "Ташкент, Ташкентская область", "");
        addAd("204", me.id, "Водитель-экспедитор", "Своё авто, категория C.", true, true, null,
                List.of(param("contract", "Договор", "Договор подряда", "select", true, "contract"),
                        param("scope", "Тип", "Предлагаю", "select", false, "offer")),
                "Самарканд, Самаркандская область", "");
    }

    private static Map<String, Object> param(String key, String name, String label, String type, boolean listable, String value) {
        return Map.of("key", key, "name", name, "label", label, "type", type, "listable", listable,
                "value", Map.of("key", value, "label", label));
    }

    private void addAd(String id, String owner, String title, String description, boolean chat, boolean phone,
            String externalUrl, List<Map<String, Object>> params, String city, String district) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("categoryId", "jobs");
        ad.put("url", "https://torg.uz/job/" + id);
        ad.put("title", title);
        ad.put("description", description);
        ad.put("external_url", externalUrl);
        ad.put("is_business", externalUrl != null);
        ad.put("user", Map.of("id", owner, "user_id", owner));
        ad.put("contact", Map.of("chat", chat, "phone", phone));
        ad.put("params", params);
        ad.put("location", Map.of("city_name", city, "district_name", district));
        jobAds.put(id, ad);
        views.put(id, 0);
        status.put(id, new LinkedHashMap<>(Map.of("status", "active", "days_left", 7, "promoted", false)));
        server.ads.putIfAbsent(id, Map.of("id", id, "title", (String) ad.get("title")));
    }

    /** Whether the user observes the ad. */
    public boolean isObserved(String id) {
        return server.observedAds.contains(id);
    }

    boolean handles(String method, String path) {
        return path.startsWith("/api/v1/ads/") || path.equals("/api/v1/login") || path.equals("/api/v1/users/me/cv")
                || path.matches("/api/v1/users/[^/]+/(profile|badges)") && sellers.containsKey(path.split("/")[4]);
    }

    void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        String[] parts = path.substring("/api/v1/".length()).split("/");
        if (parts[0].equals("login") && method.equals("POST")) {
            Map<String, String> form = form(ex);
            Seller user = sellers.values().stream().filter(s -> s.login.equals(form.get("login"))).findFirst().orElse(null);
            if (user == null || !user.password.equals(form.get("password"))) {
                send(ex, 401, Map.of("error", Map.of("message", "Wrong login or password")));
            } else {
                signedIn = user.id;
                send(ex, 200, Map.of("user_id", user.id));
            }
        } else if (parts[0].equals("users") && parts.length == 3 && parts[1].equals("me") && parts[2].equals("cv")) {
            if (signedIn == null) {
                send(ex, 401, Map.of("error", Map.of("message", "Not signed in")));
            } else if (method.equals("PUT")) {
                byte[] data;
                try (InputStream in = ex.getRequestBody()) {
                    data = in.readAllBytes();
                }
                cvs.put(signedIn, Map.of("id", signedIn + "-" + data.length, "name", q.getOrDefault("name", "cv")));
                send(ex, 200, cvs.get(signedIn));
            } else if (cvs.containsKey(signedIn)) {
                send(ex, 200, cvs.get(signedIn));
            } else {
                send(ex, 404, Map.of("error", Map.of("message", "No CV")));
            }
        } else if (parts[0].equals("users") && parts.length == 3 && sellers.containsKey(parts[1])) {
            Seller seller = sellers.get(parts[1]);
            if (parts[2].equals("profile")) {
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("is_online", seller.online);
                profile.put("last_seen", seller.lastSeen);
                profile.put("message_response_time", seller.responseTime == null ? null : Map.of("text", seller.responseTime));
                send(ex, 200, profile);
            } else if (parts[2].equals("badges")) {
                send(ex, 200, seller.badges);
            } else {
                send(ex, 404, Map.of("error", Map.of("message", "Not found")));
            }
        } else if (parts[0].equals("ads") && parts.length >= 2 && jobAds.containsKey(parts[1])) {
            ad(ex, method, parts);
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private void ad(HttpExchange ex, String method, String[] parts) throws IOException {
        String id = parts[1];
        Map<String, Object> ad = jobAds.get(id);
        String owner = ((Map<?, ?>) ad.get("user")).get("id").toString();
        String part = parts.length > 2 ? parts[2] : "";
        if (part.isEmpty()) {
            send(ex, 200, ad);
        } else if (part.equals("views") && method.equals("POST")) {
            views.merge(id, 1, Integer::sum);
            send(ex, 200, Map.of("count", views.get(id)));
        } else if (part.equals("phones")) {
            if (!Boolean.TRUE.equals(((Map<?, ?>) ad.get("contact")).get("phone"))) {
                send(ex, 403, Map.of("error", Map.of("message", "No phone contact")));
            } else {
                send(ex, 200, sellers.get(owner).phones);
            }
        } else if (part.equals("similar")) {
            List<Map<String, Object>> similar = new ArrayList<>();
            jobAds.values().stream().filter(a -> !a.get("id").equals(id) && a.get("categoryId").equals(ad.get("categoryId"))
                    && status.get(a.get("id").toString()).get("status").equals("active")).forEach(similar::add);
            send(ex, 200, similar);
        } else if (part.equals("actions")) {
            if (!owner.equals(signedIn)) {
                send(ex, 401, Map.of("error", Map.of("message", "Not the owner")));
            } else if (parts.length == 3) {
                send(ex, 200, Map.of("actions", actions(id)));
            } else {
                act(ex, id, parts[3]);
            }
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private List<Map<String, String>> actions(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        if (status.get(id).get("status").equals("active")) {
            out.add(Map.of("type", "extend", "label", "Продлить"));
            if (!Boolean.TRUE.equals(status.get(id).get("promoted"))) {
                out.add(Map.of("type", "promote", "label", "Рекламировать"));
            }
            out.add(Map.of("type", "deactivate", "label", "Деактивировать"));
        } else {
            out.add(Map.of("type", "activate", "label", "Активировать"));
        }
        out.add(Map.of("type", "remove", "label", "Удалить"));
        return out;
    }

    private void act(HttpExchange ex, String id, String type) throws IOException {
        Map<String, Object> state = status.get(id);
        boolean active = state.get("status").equals("active");
        boolean allowed = switch (type) {
            case "extend", "promote", "deactivate" -> active;
            case "activate" -> !active;
            case "remove" -> true;
            default -> false;
        };
        if (!allowed) {
            send(ex, 409, Map.of("error", Map.of("message", type + " is not allowed while " + state.get("status"))));
            return;
        }
        switch (type) {
            case "extend" -> state.put("days_left", (Integer) state.get("days_left") + 30);
            case "promote" -> state.put("promoted", true);
            case "activate" -> state.put("status", "active");
            case "deactivate" -> state.put("status", "inactive");
            default -> {
                jobAds.remove(id);
                status.remove(id);
                server.ads.remove(id);
            }
        }
        send(ex, 200, Map.of("valid", true));
    }
}
