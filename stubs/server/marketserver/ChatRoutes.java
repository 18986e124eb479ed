// The chat and attachment endpoints of the marketplace replacement server: the conversations of
// the user whose token the request carries (those the user started and those about the user's
// ads; seeded, filtered as asked, the other party and the ad from the server's tables, the unread
// count and favourite mark each party's own; a first message sent by that user at the clock's time)
// and the files uploaded as attachments, kept in the server's files table in sets with slots (a
// bucket of the new chat API or a riak key of the older upload form), until removed.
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ChatRoutes {

    /** A file as it was uploaded, with its upload set (bucket or riak key) and slot; null and 0 for a file not uploaded. */
    public static final class StoredFile {
        public final String name;
        public final String mime;
        public final byte[] data;
        public final String set;
        public final int slot;

        public StoredFile(String name, String mime, byte[] data, String set, int slot) {
            this.name = name;
            this.mime = mime;
            this.data = data;
            this.set = set;
            this.slot = slot;
        }

        /** The name in the file's link (/files/<name>): an uploaded file's set and slot go before its name. */
        public String link() {
            return set == null ? name : set + "/" + slot + "/" + name;
        }
    }

    /** Largest file either upload takes, in bytes. */
    static final int MAX_FILE = 2056392;

    private final ObjectMapper mapper = new ObjectMapper();
    public final List<Map<String, Object>> conversations = new ArrayList<>();

    private final MarketServer server;
    /** The user who started each conversation, by conversation id; the other party is the ad's seller. */
    final Map<String, String> starters = new LinkedHashMap<>();

    ChatRoutes(MarketServer server) {
        this.server = server;
        conversations.add(conversation("c1", "101", "1001", "Ещё продаётся?", "2026-12-01T10:00:00+00:00", Map.of(), Map.of("1001", 2), true));
        conversations.add(conversation("c2", "104", "1002", "Можно посмотреть завтра?", "2026-12-02T09:30:00+00:00", Map.of("1001", true), Map.of(), false));
        conversations.add(conversation("c3", "103", "1001", "Спасибо, договорились", "2026-11-20T18:05:00+00:00", Map.of(), Map.of(), false));
        conversations.get(2).put("archived", true);
    }

    /** A conversation about the ad started by the user with a first message; favourite marks and unread counts by party. */
    private Map<String, Object> conversation(String id, String adId, String userId, String text, String createdAt,
                                             Map<String, Boolean> observed, Map<String, Integer> unread, boolean attachment) {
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
                Map<String, Object> shown = new LinkedHashMap<>(c);
                shown.put("is_observed", ((Map<String, Boolean>) c.get("is_observed")).getOrDefault(account.get("id"), false));
                shown.put("unread_count", ((Map<String, Integer>) c.get("unread_count")).getOrDefault(account.get("id"), 0));
                if ("unread".equals(filter) && (Integer) shown.get("unread_count") == 0
                        || "observed".equals(filter) && !(Boolean) shown.get("is_observed")) {
                    continue;
                }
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
            } else if (bucket != null && set(String.valueOf(bucket)).isEmpty()) {
                send(ex, 400, error(400, "validation", String.valueOf(bucket), "bucket_id"));
            } else {
                Map<String, Object> c = start(adId, (String) account.get("id"), text,
                        bucket == null ? List.of() : set(String.valueOf(bucket)).values());
                c.put("cv_attached", Boolean.TRUE.equals(message.get("attach_cv")));
                send(ex, 201, Map.of("conversation_id", c.get("id")));
            }
        } else if (path.equals("/api/v1/users/me/conversations/attachments") && method.equals("POST")) {
            StoredFile file = multipart(ex).get("file");
            String bucket = q.get("bucket_id");
            if (file == null || file.data.length == 0) {
                send(ex, 400, error(400, "validation", null, "file"));
            } else if (file.data.length > MAX_FILE) {
                send(ex, 413, error(413, "file_too_large", String.valueOf(file.data.length), "file"));
            } else if (bucket != null && set(bucket).isEmpty()) {
                send(ex, 404, error(404, "not_found", bucket, null));
            } else {
                if (bucket == null) {
                    bucket = UUID.randomUUID().toString();
                }
                TreeMap<Integer, StoredFile> set = set(bucket);
                StoredFile stored = new StoredFile(file.name, file.mime, file.data, bucket, set.isEmpty() ? 1 : set.lastKey() + 1);
                server.files.put(stored.link(), stored);
                send(ex, 200, Map.of("data", Map.of("bucket_id", bucket)));
            }
        } else if (path.equals("/ajax/upload/attachment") && method.equals("POST")) {
            StoredFile file = multipart(ex).get("file");
            String key = q.getOrDefault("riak_key", "");
            Map<Integer, StoredFile> set = set(key);
            if (file == null || file.data.length == 0 || file.data.length > MAX_FILE || set.size() >= 5) {
                send(ex, 200, Map.of("succeeded", false));
                return;
            }
            if (key.isEmpty()) {
                key = UUID.randomUUID().toString();
            }
            int slot = Integer.parseInt(q.getOrDefault("slot", "0"));
            if (slot <= 0 || set.containsKey(slot)) {
                slot = 1;
                while (set.containsKey(slot)) {
                    slot++;
                }
            }
            String name = q.get("name");
            StoredFile stored = new StoredFile(name != null ? name : file.name, file.mime, file.data, key, slot);
            server.files.put(stored.link(), stored);
            send(ex, 200, Map.of("succeeded", true, "riak_key", key, "slot", slot));
        } else if (path.equals("/ajax/upload/removeattachment/") && method.equals("POST")) {
            Map<String, String> form = form(ex);
            StoredFile file = set(form.getOrDefault("riak_key", "")).get(Integer.parseInt(form.getOrDefault("slot", "-1")));
            boolean removed = file != null && server.files.remove(file.link()) != null;
            send(ex, 200, Map.of("succeeded", removed));
        } else {
            send(ex, 404, Map.of("error", Map.of("message", "Not found")));
        }
    }

    /** A new conversation of the user with the ad's seller: its first message sent now with the files attached, unread by the seller. */
    @SuppressWarnings("unchecked")
    Map<String, Object> start(String adId, String userId, String text, Collection<StoredFile> files) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (StoredFile f : files) {
            attachments.add(Map.of("name", f.name, "url", "/files/" + f.link()));
        }
        Map<String, Object> c = conversation("c" + (conversations.size() + 1), adId, userId, text, java.time.OffsetDateTime.now().withNano(0).toString(),
                Map.of(), Map.of((String) server.ads.get(adId).get("seller"), 1), !attachments.isEmpty());
        Map<String, Object> first = new LinkedHashMap<>(((List<Map<String, Object>>) c.get("messages")).get(0));
        first.put("attachments", attachments);
        c.put("messages", List.of(first));
        conversations.add(c);
        return c;
    }

    /** The uploaded files of a set (bucket or riak key) by slot; empty for a set without files. */
    public TreeMap<Integer, StoredFile> set(String key) {
        TreeMap<Integer, StoredFile> set = new TreeMap<>();
        server.files.values().stream().filter(f -> key.equals(f.set)).forEach(f -> set.put(f.slot, f));
        return set;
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
                parts.put(name, new StoredFile(attribute(headers, "filename"), mime, data, null, 0));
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
