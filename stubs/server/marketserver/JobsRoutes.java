// The job ad endpoints of the marketplace replacement server, on the server's tables of ads and
// users: the job ads (the ads of category "jobs") with their sellers' phone numbers, their views
// counted, similar ads by category, the owner's actions (extend, promote, activate, deactivate,
// remove) done on the stored ad by the user whose token the request carries, and that user's CV.
package marketserver;

import static marketserver.MarketServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobsRoutes {

    private final MarketServer server;
    /** Each user's CV by user id: id and name. */
    public final Map<String, Map<String, String>> cvs = new LinkedHashMap<>();

    JobsRoutes(MarketServer server) {
        this.server = server;
    }

    /** The job ad as the single-ad page reads it. */
    private static Map<String, Object> jobAd(Map<String, Object> a) {
        Map<?, ?> job = (Map<?, ?>) a.get("job");
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", a.get("id"));
        ad.put("categoryId", a.get("category_id"));
        ad.put("url", "https://torg.uz/job/" + a.get("id"));
        ad.put("title", a.get("title"));
        ad.put("description", a.get("description"));
        ad.put("external_url", job.get("external_url"));
        ad.put("is_business", job.get("external_url") != null);
        ad.put("user", Map.of("id", a.get("seller"), "user_id", a.get("seller")));
        ad.put("contact", Map.of("chat", job.get("chat"), "phone", job.get("phone")));
        ad.put("params", job.get("params"));
        ad.put("location", job.get("location"));
        return ad;
    }

    boolean handles(String method, String path) {
        return path.startsWith("/api/v1/ads/") || path.equals("/api/v1/users/me/cv");
    }

    /** Answers a request of the user (null when signed out). */
    void route(HttpExchange ex, String method, String path, Map<String, String> q, Map<String, Object> account) throws IOException {
        String[] parts = path.substring("/api/v1/".length()).split("/");
        String signedIn = account == null ? null : (String) account.get("id");
        if (parts[0].equals("users") && parts.length == 3 && parts[1].equals("me") && parts[2].equals("cv")) {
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
        } else if (parts[0].equals("ads") && parts.length >= 2 && server.ads.containsKey(parts[1])
                && "jobs".equals(server.ads.get(parts[1]).get("category_id"))) {
            ad(ex, method, parts, signedIn);
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private void ad(HttpExchange ex, String method, String[] parts, String signedIn) throws IOException {
        String id = parts[1];
        Map<String, Object> ad = server.ads.get(id);
        String owner = (String) ad.get("seller");
        String part = parts.length > 2 ? parts[2] : "";
        if (part.isEmpty()) {
            send(ex, 200, jobAd(ad));
        } else if (part.equals("views") && method.equals("POST")) {
            ad.put("views", (Integer) ad.get("views") + 1);
            send(ex, 200, Map.of("count", ad.get("views")));
        } else if (part.equals("phones")) {
            if (!Boolean.TRUE.equals(((Map<?, ?>) ad.get("job")).get("phone"))) {
                send(ex, 403, Map.of("error", Map.of("message", "No phone contact")));
            } else {
                send(ex, 200, server.users.get(owner).get("phones"));
            }
        } else if (part.equals("similar")) {
            List<Map<String, Object>> similar = new ArrayList<>();
            server.ads.values().stream().filter(a -> !a.get("id").equals(id) && a.get("category_id").equals(ad.get("category_id"))
                    && "active".equals(a.get("status"))).forEach(a -> similar.add(jobAd(a)));
            send(ex, 200, similar);
        } else if (part.equals("actions")) {
            if (!owner.equals(signedIn)) {
                send(ex, 401, Map.of("error", Map.of("message", "Not the owner")));
            } else if (parts.length == 3) {
                send(ex, 200, Map.of("actions", actions(ad)));
            } else {
                act(ex, ad, parts[3]);
            }
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    private List<Map<String, String>> actions(Map<String, Object> ad) {
        List<Map<String, String>> out = new ArrayList<>();
        if (ad.get("status").equals("active")) {
            out.add(Map.of("type", "extend", "label", "Продлить"));
            if (!Boolean.TRUE.equals(ad.get("promoted"))) {
                out.add(Map.of("type", "promote", "label", "Рекламировать"));
            }
            out.add(Map.of("type", "deactivate", "label", "Деактивировать"));
        } else {
            out.add(Map.of("type", "activate", "label", "Активировать"));
        }
        out.add(Map.of("type", "remove", "label", "Удалить"));
        return out;
    }

    private void act(HttpExchange ex, Map<String, Object> state, String type) throws IOException {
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
            default -> server.ads.remove(state.get("id"));
        }
        send(ex, 200, Map.of("valid", true));
    }
}
