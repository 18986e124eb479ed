// The chat and attachment endpoints of the marketplace replacement server: the conversations of
// the user whose token the request carries (those the user started and those about the user's
// ads; seeded, filtered as asked, the other party and the ad from the server's tables; a first
// message sent by that user at the clock's time) and the files uploaded as attachments, kept in
// buckets (the new chat API) and in riak keys with slots (the older upload form), until removed.
package marketserver;

import static marketserver.MarketServer.send;
import static marketserver.MarketServer.form;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatRoutes {

    /** A file as it was uploaded. */
    public static final class StoredFile {
        public final String name;
        public final String mime;
        public final byte[] data;

        public StoredFile(String name, String mime, byte[] data) {
            this.name = name;
            this.mime = mime;
            this.data = data;
        }
    }

    /** Largest file either upload takes, in bytes. */
    static final int MAX_FILE = 2056392;

    private final ObjectMapper mapper = new ObjectMapper();
    public final List<Map<String, Object>> conversations = new ArrayList<>();
    /** Files of the chat API by bucket id. */
    public final Map<String, List<StoredFile>> buckets = new LinkedHashMap<>();
    /** Files of the upload form by riak key, then slot. */
    public final Map<String, Map<Integer, StoredFile>> riak = new LinkedHashMap<>();

    private final MarketServer server;
    /** The user who started each conversation, by conversation id; the other party is the ad's seller. */
    final Map<String, String> starters = new LinkedHashMap<>();

    ChatRoutes(MarketServer server) {
        this.server = server;
        conversations.add(conversation("c1", "101", "1001", "Ещё продаётся?", "2026-12-01T10:00:00+00:00", false, 2, true));
        conversations.add(conversation("c2", "104", "1002", "Можно посмотреть завтра?", "2026-12-02T09:30:00+00:00", true, 0, false));
        conversations.add(conversation("c3", "103", "1001", "Спасибо, договорились", "2026-11-20T18:05:00+00:00", false, 0, false));
        conversations.get(2).put("archived", true);
    }

    /** A conversation about the ad started by the user with a first message. */
    private Map<String, Object> conversation(String id, String adId, String userId, String text, String createdAt,
                                             boolean observed, int unread, boolean attachment) {
        Map<String, Object> c = new LinkedHashMap<>();
        starters.put(id, userId);
        c.put("id", id);
        c.put("ad", Map.of("id", adId, "title", server.ads.get(adId).get("title")));
        c.put("messages", List.of(Map.of("id", "m-" + id, "user_id", userId, "created_at", createdAt, "text", text)));
        c.put("is_observed", observed);
        c.put("archived", false);
        c.put("read_only", false);
        c.put("unread_count", unread);
        c.put("has_attachment", attachment);
        c.put("cv_attached", false);
        return c;
    }

    @SuppressWarnings("unchecked")
    void route(HttpExchange ex, String method, String path, Map<String, String> q, Map<String, Object> account) throws IOException {
        if (path.equals("/api/v1/users/me/conversations/") && method.equals("GET")) {
            boolean archived = Boolean.parseBoolean(q.get("archived"));
            String filter = q.get("filter");
            if (filter != null && !filter.equals("unread") && !filter.equals("observed")) {
                send(ex, 400, error(400, "validation", filter, "filter"));
                return;
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : conversations) {
                String starter = starters.get(c.get("id"));
                Map<String, Object> ad = server.ads.get(((Map<?, ?>) c.get("ad")).get("id"));
                String seller = ad == null ? null : (String) ad.get("seller");
                String respondent = account.get("id").equals(starter) ? seller : account.get("id").equals(seller) ? starter : null;
                if (respondent == null || !c.get("archived").equals(archived)) {
                    continue;
                }
                if ("unread".equals(filter) && (Integer) c.get("unread_count") == 0
                        || "observed".equals(filter) && !(Boolean) c.get("is_observed")) {
                    continue;
                }
                Map<String, Object> shown = new LinkedHashMap<>(c);
                shown.put("respondent", Map.of("id", respondent, "name", server.users.get(respondent).get("name"), "blocked", false));
                out.add(shown);
            }
            send(ex, 200, Map.of("data", out, "metadata", Map.of("total_elements", out.size()), "links", Map.of()));
        } else if (path.equals("/api/v1/users/me/conversations/") && method.equals("POST")) {
            Map<?, ?> body = mapper.readValue(readAll(ex.getRequestBody()), Map.class);
            Map<?, ?> message = body.get("message") instanceof Map ? (Map<?, ?>) body.get("message") : Map.of();
            String adId = String.valueOf(body.get("ad_id"));
            String text = message.get("text") == null ? "" : String.valueOf(message.get("text")).trim();
            Object bucket = message.get("bucket_id");
            if (!server.ads.containsKey(adId)) {
                send(ex, 404, error(404, "not_found", adId, "ad_id"));
            } else if (text.isEmpty()) {
                send(ex, 400, error(400, "validation", null, "text"));
            } else if (bucket != null && !buckets.containsKey(bucket) && !riak.containsKey(bucket)) {
                send(ex, 400, error(400, "validation", String.valueOf(bucket), "bucket_id"));
            } else {
                List<Map<String, Object>> attachments = new ArrayList<>();
                List<StoredFile> files = bucket == null ? List.of()
                        : buckets.containsKey(bucket) ? buckets.get(bucket) : new ArrayList<>(riak.get(bucket).values());
                for (StoredFile f : files) {
                    attachments.add(Map.of("name", f.name, "url", "/files/" + f.name));
                }
                String id = "c" + (conversations.size() + 1);
                Map<String, Object> c = conversation(id, adId, (String) account.get("id"), text,
                        java.time.OffsetDateTime.now().withNano(0).toString(), false, 0, !attachments.isEmpty());
                Map<String, Object> first = new LinkedHashMap<>(((List<Map<String, Object>>) c.get("messages")).get(0));
                first.put("attachments", attachments);
                c.put("messages", List.of(first));
                c.put("cv_attached", Boolean.TRUE.equals(message.get("attach_cv")));
                conversations.add(c);
                send(ex, 201, Map.of("conversation_id", id));
            }
        } else if (path.equals("/api/v1/users/me/conversations/attachments") && method.equals("POST")) {
            StoredFile file = multipart(ex).get("file");
            String bucket = q.get("bucket_id");
            if (file == null || file.data.length == 0) {
                send(ex, 400, error(400, "validation", null, "file"));
            } else if (file.data.length > MAX_FILE) {
                send(ex, 413, error(413, "file_too_large", String.valueOf(file.data.length), "file"));
            } else if (bucket != null && !buckets.containsKey(bucket)) {
                send(ex, 404, error(404, "not_found", bucket, null));
            } else {
                if (bucket == null) {
                    bucket = UUID.randomUUID().toString();
                    buckets.put(bucket, new ArrayList<>());
                }
                buckets.get(bucket).add(file);
                send(ex, 200, Map.of("data", Map.of("bucket_id", bucket)));
            }
        } else if (path.equals("/ajax/upload/attachment") && method.equals("POST")) {
            StoredFile file = multipart(ex).get("file");
            String key = q.getOrDefault("riak_key", "");
            Map<Integer, StoredFile> set = key.isEmpty() ? new LinkedHashMap<>() : riak.get(key);
            if (file == null || file.data.length == 0 || file.data.length > MAX_FILE || set == null || set.size() >= 5) {
                send(ex, 200, Map.of("succeeded", false));
                return;
            }
            if (key.isEmpty()) {
                key = UUID.randomUUID().toString();
                riak.put(key, set);
            }
            int slot = Integer.parseInt(q.getOrDefault("slot", "0"));
            if (slot <= 0 || set.containsKey(slot)) {
                slot = 1;
                while (set.containsKey(slot)) {
                    slot++;
                }
            }
            String name = q.get("name");
            set.put(slot, new StoredFile(name != null ? name : file.name, file.mime, file.data));
            send(ex, 200, Map.of("succeeded", true, "riak_key", key, "slot", slot));
        } else if (path.equals("/ajax/upload/removeattachment/") && method.equals("POST")) {
            Map<String, String> form = form(ex);
            Map<Integer, StoredFile> set = riak.get(form.getOrDefault("riak_key", ""));
            boolean removed = set != null && set.remove(Integer.parseInt(form.getOrDefault("slot", "-1"))) != null;
            send(ex, 200, Map.of("succeeded", removed));
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    static Map<String, Object> error(int code, String type, String value, String field) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("error_type", type);
        error.put("error_value", value);
        if (field != null) {
            error.put("fields", List.of(Map.of("field", field, "error_type", type)));
        }
        return Map.of("error", error);
    }

    /** The parts of a multipart/form-data body by name; a text part has no file name. */
    static Map<String, StoredFile> multipart(HttpExchange ex) throws IOException {
        Map<String, StoredFile> parts = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String mime = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    mime = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, new StoredFile(attribute(headers, "filename"), mime, data));
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
