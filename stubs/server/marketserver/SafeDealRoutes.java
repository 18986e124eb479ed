package marketserver;

import static marketserver.MarketServer.send;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the marketplace API's seller-reputation endpoints (and, with them, the safe-deal
 * ones), on the server's tables of ads (seller, title, price, couriers) and users (names and phones
 * of the parties): feedback that the signed-in buyer posts on a purchase is stored per seller, and a
 * seller's rating is worked out from it; transactions (delivery orders; one its seller accepted is
 * its buyer's purchase waiting for feedback), payments and payout cards are kept here.
 */
public class SafeDealRoutes {
    private final ObjectMapper mapper = new ObjectMapper();

    private final MarketServer server;
    /** Posted feedback, oldest first: sellerId, adId, buyerId, score (1 to 5), feedback, date. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();

    /** Safe-deal transactions, oldest first. */
    public final List<Map<String, Object>> transactions = new ArrayList<>();
    /** Card payments of purchases by their key: the look-up code the bank sent and the payment's state. */
    public final Map<String, Map<String, String>> payments = new LinkedHashMap<>();
    /** Payout cards by user: id and masked number. */
    public final Map<String, List<Map<String, String>>> cards = new LinkedHashMap<>();
    private int nextWaybill = 1;
    /** Category ids whose ads can be sold with delivery. */
    final List<Integer> deliveryCategories = List.of(1, 5, 7);
    SafeDealRoutes(MarketServer server) {
        this.server = server;
        addFeedback("2002", "102", "3003", 5, "Всё отлично, продавец быстро отправил посылку", "2026-11-02");
        addFeedback("2002", "106", "3004", 4, "Товар как в описании, но упаковка могла быть лучше", "2026-11-20");
        payments.put("pk-101", new LinkedHashMap<>(Map.of("adId", "101", "code", "4321", "state", "lookup")));
        cards.put("1001", new ArrayList<>(List.of(Map.of("id", "card-1", "mask", "**** 4417"))));
        addTransaction("t-501", "101", "2002", "1001", "accepted", "NOVAPOSHTA", "20450012345678", 12500, "2026-12-01T10:15:00+02:00");
        addTransaction("t-502", "104", "1001", "3005", "waiting", "UKRPOSHTA", null, 7800, "2026-12-10T18:40:00+02:00");
    }

    /** The couriers an ad can be sent with, each with its name. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> couriers(Map<String, Object> ad) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object c : (List<?>) ad.getOrDefault("couriers", List.of())) {
            Map<String, Object> courier = new LinkedHashMap<>((Map<String, Object>) c);
            courier.put("name", courier.get("method").equals("UKRPOSHTA") ? "Укрпочта" : "Новая Почта");
            out.add(courier);
        }
        return out;
    }

    private void addFeedback(String sellerId, String adId, String buyerId, Integer score, String text, String date) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("sellerId", sellerId);
        entry.put("adId", adId);
        entry.put("buyerId", buyerId);
        entry.put("score", score);
        entry.put("feedback", text);
        entry.put("date", date);
        feedback.add(entry);
    }

    /** Adds a transaction of an ad between a seller and a buyer; amounts in hryvnias. */
    public Map<String, Object> addTransaction(String id, String adId, String sellerId, String buyerId, String status,
            String shippingMethod, String cheque, int total, String createdAt) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        Map<String, Object> buyer = server.users.get(buyerId);
        t.put("ad", Map.of("id", adId, "title", server.ads.get(adId).get("title")));
        t.put("statusShort", status);
        t.put("delivery", Map.of("shippingMethod", shippingMethod));
        waybill(t, cheque);
        t.put("seller", Map.of("id", sellerId, "name", server.users.get(sellerId).get("name"), "shippingMethod", shippingMethod));
        t.put("buyer", Map.of("id", buyerId, "name", buyer.get("name"), "phone", ((List<?>) buyer.get("phones")).get(0)));
        t.put("payment", Map.of("totalAmount", total, "sellerPayout", Map.of("amount", total - total / 50)));
        t.put("createdAt", createdAt);
        transactions.add(t);
        return t;
    }

    /** Gives the order its one waybill (none yet: null), the parcel's cheque, where the app reads it: the orders row from the shipment, the accept screen from the package. */
    private static void waybill(Map<String, Object> t, String number) {
        Map<String, Object> parcel = number == null ? Map.of() : Map.of("cheque", Map.of("number", number));
        t.put("shipment", parcel);
        t.put("package", parcel);
    }

    boolean handles(String path) {
        return path.startsWith("/api/v1/ratings/") || path.startsWith("/api/v1/feedback") || path.startsWith("/api/v1/safedeal/");
    }

    /** Answers a request of the signed-in user (userId; null when nobody is signed in). */
    void route(HttpExchange ex, String method, String path, Map<String, String> q, String userId) throws IOException {
        boolean open = path.startsWith("/api/v1/safedeal/ads/") || path.equals("/api/v1/safedeal/shipping-methods")
                || path.equals("/api/v1/safedeal/seller-config") || path.startsWith("/api/v1/ratings/")
                || path.startsWith("/api/v1/feedback/") && !path.equals("/api/v1/feedback/pending");
        if (userId == null && !open) {
            send(ex, 401, Map.of("code", "INVALID_CREDENTIAL"));
            return;
        }
        if (path.startsWith("/api/v1/ratings/")) {
            send(ex, 200, rating(path.substring("/api/v1/ratings/".length())));
        } else if (path.startsWith("/api/v1/safedeal/ads/")) {
            Map<String, Object> ad = server.ads.get(path.substring("/api/v1/safedeal/ads/".length()));
            if (ad == null || ad.get("price") == null) {
                send(ex, 404, Map.of("error", "no such ad"));
            } else {
                send(ex, 200, Map.of("id", ad.get("id"), "title", ad.get("title"), "price", ad.get("price"), "sellerId", ad.get("seller")));
            }
        } else if (path.equals("/api/v1/safedeal/payments/lookup") && method.equals("POST")) {
            // The look-up code must be the one the bank sent for the payment; then the bank's
            // 3-D Secure page confirms it.
            @SuppressWarnings("unchecked")
            Map<String, Object> body = mapper.readValue(ex.getRequestBody(), Map.class);
            Map<String, String> payment = payments.get(String.valueOf(body.get("key")));
            String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
            if (payment == null) {
                send(ex, 404, Map.of("code", "TRANSACTION_NOT_ALLOWED"));
            } else if (!payment.get("code").equals(body.get("code"))) {
                send(ex, 400, Map.of("code", "WRONG_LOOK_UP"));
            } else {
                payment.put("state", "secure");
                send(ex, 200, Map.of("payment", Map.of(
                        "redirect", Map.of("url", base + "/safedeal/3ds/done", "params", Map.of("id", body.get("key"))),
                        "confirmation", Map.of("url", base + "/safedeal/3ds/confirm", "form", Map.of("MD", body.get("key"), "PaReq", "pareq-" + payment.get("adId"))))));
            }
        } else if (path.equals("/api/v1/safedeal/shipping-methods")) {
            // The couriers the seller's ads are sent with.
            List<Map<String, Object>> methods = new ArrayList<>();
            server.ads.values().stream().filter(a -> a.get("seller").equals(q.get("userId"))).flatMap(a -> couriers(a).stream())
                    .filter(c -> methods.stream().noneMatch(m -> m.get("method").equals(c.get("method")))).forEach(methods::add);
            send(ex, 200, Map.of("methods", methods));
        } else if (path.equals("/api/v1/safedeal/users/me")) {
            String base = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
            send(ex, 200, Map.of("cards", cards.getOrDefault(userId, List.of()), "transferDetails", base + "/safedeal/cards/add"));
        } else if (path.equals("/api/v1/safedeal/users/me/cards") && method.equals("POST")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = mapper.readValue(ex.getRequestBody(), Map.class);
            String number = String.valueOf(body.get("number")).replace(" ", "");
            if (!number.matches("\\d{16}")) {
                send(ex, 422, Map.of("code", "FORMAT_ERROR"));
            } else {
                List<Map<String, String>> own = cards.computeIfAbsent(userId, k -> new ArrayList<>());
                Map<String, String> card = Map.of("id", "card-" + (cards.values().stream().mapToInt(List::size).sum() + 1), "mask", "**** " + number.substring(12));
                own.add(card);
                send(ex, 201, card);
            }
        } else if (path.matches("/api/v1/safedeal/transactions/[^/]+/accept") && method.equals("POST")) {
            // The seller accepts a waiting order to be paid out to one of their cards; the parcel gets its waybill.
            Map<String, Object> t = transaction(path.split("/")[5]);
            @SuppressWarnings("unchecked")
            Map<String, Object> body = mapper.readValue(ex.getRequestBody(), Map.class);
            boolean ownCard = cards.getOrDefault(userId, List.of()).stream().anyMatch(c -> c.get("id").equals(body.get("cardId")));
            if (t == null || !userId.equals(((Map<?, ?>) t.get("seller")).get("id"))) {
                send(ex, 404, Map.of("code", "TRANSACTION_NOT_ALLOWED"));
            } else if (!"waiting".equals(t.get("statusShort")) || !ownCard) {
                send(ex, 409, Map.of("code", "TRANSACTION_NOT_ALLOWED"));
            } else {
                t.put("statusShort", "accepted");
                t.put("payoutCard", body.get("cardId"));
                waybill(t, String.format("2045%010d", nextWaybill++));
                send(ex, 200, t);
            }
        } else if (path.startsWith("/api/v1/safedeal/transactions/")) {
            Map<String, Object> t = transaction(path.substring("/api/v1/safedeal/transactions/".length()));
            boolean party = t != null && (userId.equals(((Map<?, ?>) t.get("seller")).get("id")) || userId.equals(((Map<?, ?>) t.get("buyer")).get("id")));
            if (party) {
                send(ex, 200, t);
            } else {
                send(ex, 404, Map.of("code", "TRANSACTION_NOT_ALLOWED"));
            }
        } else if (path.equals("/api/v1/safedeal/transactions") && method.equals("POST")) {
            // The signed-in user orders an ad with a courier its seller sends with, to the recipient typed in the order.
            @SuppressWarnings("unchecked")
            Map<String, Object> order = mapper.readValue(ex.getRequestBody(), Map.class);
            Map<String, Object> ad = server.ads.get(String.valueOf(order.get("adId")));
            String courier = String.valueOf(order.get("shippingMethod"));
            if (ad == null || ad.get("price") == null) {
                send(ex, 404, Map.of("error", "no such ad"));
            } else if (ad.get("seller").equals(userId)) {
                send(ex, 409, Map.of("error", "own ad"));
            } else if (couriers(ad).stream().noneMatch(c -> c.get("method").equals(courier))) {
                send(ex, 422, Map.of("error", "courier not offered"));
            } else {
                Map<String, Object> t = addTransaction("t-" + (500 + transactions.size() + 1), String.valueOf(order.get("adId")), (String) ad.get("seller"),
                        userId, "waiting", courier, null, (Integer) ad.get("price"), java.time.OffsetDateTime.now().withNano(0).toString());
                t.put("buyer", Map.of("id", userId, "name", order.get("name"), "phone", order.get("phone")));
                send(ex, 201, t);
            }
        } else if (path.equals("/api/v1/safedeal/transactions")) {
            // The signed-in user's transactions on one side in one state, newest first.
            String side = "seller".equals(q.get("userType")) ? "seller" : "buyer";
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : transactions) {
                if (userId.equals(((Map<?, ?>) t.get(side)).get("id")) && t.get("statusShort").equals(q.get("status"))) {
                    found.add(0, t);
                }
            }
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            List<Map<String, Object>> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
            send(ex, 200, Map.of("totalCount", found.size(), "transactions", page));
        } else if (path.equals("/api/v1/safedeal/seller-config")) {
            List<Map<String, Integer>> categories = new ArrayList<>();
            deliveryCategories.forEach(id -> categories.add(Map.of("id", id)));
            send(ex, 200, Map.of("categories", categories));
        } else if (path.equals("/api/v1/feedback") && method.equals("POST")) {
            postFeedback(ex, userId);
        } else if (path.equals("/api/v1/feedback/pending")) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> t : waitingForFeedback(userId)) {
                Map<?, ?> ad = (Map<?, ?>) t.get("ad");
                items.add(Map.of("sellerId", ((Map<?, ?>) t.get("seller")).get("id"), "adId", ad.get("id"), "advertTitle", ad.get("title")));
            }
            send(ex, 200, Map.of("items", items));
        } else if (path.startsWith("/api/v1/feedback/summary/")) {
            String sellerId = path.substring("/api/v1/feedback/summary/".length());
            int positive = 0, negative = 0, total = 0;
            for (Map<String, Object> entry : feedback) {
                if (sellerId.equals(entry.get("sellerId"))) {
                    total++;
                    int score = entry.get("score") == null ? 0 : (Integer) entry.get("score");
                    positive += score >= 4 ? 1 : 0;
                    negative += score > 0 && score <= 2 ? 1 : 0;
                }
            }
            send(ex, total == 0 ? 404 : 200, Map.of("positiveCount", positive, "negativeCount", negative, "totalCount", total));
        } else if (path.equals("/api/v1/feedback/latest")) {
            Map<String, Object> latest = null;
            for (Map<String, Object> entry : feedback) {
                if (q.get("adId").equals(entry.get("adId")) && entry.get("feedback") != null) {
                    latest = entry;
                }
            }
            int max = Integer.parseInt(q.getOrDefault("maximumTextLength", "100"));
            if (latest == null) {
                send(ex, 404, Map.of("error", "no feedback"));
            } else {
                String text = (String) latest.get("feedback");
                send(ex, 200, Map.of("feedbackText", text.length() > max ? text.substring(0, max) : text, "feedbackDate", latest.get("date")));
            }
        } else {
            send(ex, 404, Map.of("error", "not found"));
        }
    }

    /** The buyer's purchases waiting for feedback: the orders that their sellers accepted and the buyer has not rated. */
    private List<Map<String, Object>> waitingForFeedback(String buyerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : transactions) {
            Object adId = ((Map<?, ?>) t.get("ad")).get("id");
            if (buyerId.equals(((Map<?, ?>) t.get("buyer")).get("id")) && "accepted".equals(t.get("statusShort"))
                    && feedback.stream().noneMatch(f -> adId.equals(f.get("adId")) && buyerId.equals(f.get("buyerId")))) {
                out.add(t);
            }
        }
        return out;
    }

    /** Stores the buyer's feedback on the seller of their purchase of an ad; refused unless that purchase waits for it. */
    private void postFeedback(HttpExchange ex, String buyerId) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> body = mapper.readValue(ex.getRequestBody(), Map.class);
        String adId = String.valueOf(body.get("adId"));
        Map<String, Object> purchase = waitingForFeedback(buyerId).stream().filter(t -> adId.equals(((Map<?, ?>) t.get("ad")).get("id"))).findFirst().orElse(null);
        if (purchase == null) {
            send(ex, 409, Map.of("error", "no purchase of this ad waits for your feedback"));
            return;
        }
        addFeedback((String) ((Map<?, ?>) purchase.get("seller")).get("id"), adId, buyerId, (Integer) body.get("questionOneRating"),
                (String) body.get("feedback"), java.time.LocalDate.now().toString());
        send(ex, 201, Map.of("adId", adId));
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

    private Map<String, Object> transaction(String id) {
        return transactions.stream().filter(t -> id.equals(t.get("id"))).findFirst().orElse(null);
    }
}
