package marketserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the marketplace API's seller-reputation endpoints (and, with them, the safe-deal
 * ones): feedback that buyers post is stored per seller, and a seller's rating is worked out from it.
 */
public class SafeDealRoutes {
    private final ObjectMapper mapper = new ObjectMapper();

    /** Ads by id: seller and title. */
    final Map<String, Map<String, String>> ads = new LinkedHashMap<>();
    /** Posted feedback, oldest first: sellerId, adId, buyerId, score (1 to 5), feedback, date. */
    final List<Map<String, Object>> feedback = new ArrayList<>();

    public SafeDealRoutes() {
        ads.put("101", Map.of("sellerId", "2002", "title", "Велосипед Stels", "sellerName", "Алишер"));
        ads.put("102", Map.of("sellerId", "1001", "title", "Детская коляска", "sellerName", "Вы"));
        addFeedback("2002", "103", "3003", 5, "Всё отлично, продавец быстро отправил посылку", "2026-11-02");
        addFeedback("2002", "104", "3004", 4, "Товар как в описании, но упаковка могла быть лучше", "2026-11-20");
    }

    private void addFeedback(String sellerId, String adId, String buyerId, int score, String text, String date) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("sellerId", sellerId);
        entry.put("adId", adId);
        entry.put("buyerId", buyerId);
        entry.put("score", score);
        entry.put("feedback", text);
        entry.put("date", date);
        feedback.add(entry);
    }

    boolean handles(String path) {
        return path.startsWith("/api/v1/ratings/") || path.startsWith("/api/v1/feedback");
    }

    void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/api/v1/ratings/")) {
            send(ex, 200, rating(path.substring("/api/v1/ratings/".length())));
        } else {
            send(ex, 404, Map.of("error", "not found"));
        }
    }

    /** The rating of a seller: how many feedbacks, their mean score, and a level from that mean. */
    private Map<String, Object> rating(String sellerId) {
        List<Integer> scores = new ArrayList<>();
        for (Map<String, Object> entry : feedback) {
            if (sellerId.equals(entry.get("sellerId")) && entry.get("score") != null) {
                scores.add((Integer) entry.get("score"));
            }
        }
        double mean = scores.stream().mapToInt(Integer::intValue).average().orElse(0);
        String level = scores.isEmpty() ? "none" : mean >= 4 ? "high" : mean >= 2.5 ? "medium" : "low";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("level", level);
        data.put("count", scores.size());
        if (!scores.isEmpty()) {
            data.put("range", Map.of("value", Math.round(mean * 10) / 10.0));
        }
        return Map.of("scores", List.of(Map.of("type", "rating", "data", data)));
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
