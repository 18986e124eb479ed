// Replacement for the Torg app's HTTP JSON API server, which cannot be had; runs on loopback for
// the start command and the tests.
package torgserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.regex.*;
import javax.imageio.ImageIO;
import org.json.*;

/**
 * In-memory classifieds server. The app calls http://127.0.0.1:PORT/api/PATH?QUERY (GET, except the
 * multipart POST of user/photo and the form POSTs that carry a password) and gets {"status":n,"errorMessage":"..","data":..}: status 1 = done,
 * 2 = refused (errorMessage says why), 4 = user_token missing or unknown. Images are served from
 * /img/, the payment pages from /pay/. Everything starts afresh from the data file.
 */
public class TorgServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    private static final Pattern NEW_CONTACT = Pattern.compile("contact\\[(\\d+)\\]\\[number\\]");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private JSONObject cfg;
    private final Map<Integer, JSONObject> cats = new LinkedHashMap<>(), regions = new LinkedHashMap<>(),
            users = new LinkedHashMap<>(), offers = new LinkedHashMap<>(), contacts = new LinkedHashMap<>(), photos = new HashMap<>();
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> favs = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>(), purchases = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, byte[]> pngCache = new HashMap<>();
    private final Random rnd = new SecureRandom();
    private final SimpleDateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private int nextId = 1000; // ids below 1000 belong to the data file

    /** A refused request: status 2 (or 4) with a message for the user. */
    @SuppressWarnings("serial")
    private static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static Fail fail(String message) { return new Fail(2, message); }

    public static void main(String[] args) throws IOException {
        String data = args.length > 1 ? args[1] : "stubs/server/torg-data.json";
        TorgServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data);
        System.out.println("Torg server: " + s.base + "/api/ (data " + data + ")");
    }

    public static TorgServer start(int port, String dataFile) throws IOException {
        return new TorgServer(port, dataFile);
    }

    private TorgServer(int port, String dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try {
            load(dataFile);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad data file " + dataFile + ": " + e, e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "torg-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The port actually bound (useful after start(0, ..)). */
    public int port() { return http.getAddress().getPort(); }

    /** The last recovery code "forgot" issued for this email (there is no mail), or null. */

    // ---------------------------------------------------------------- loading

    private void load(String file) throws Exception {
        cfg = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), UTF8));
        long now = now();
        for (JSONObject r : list("regions")) regions.put(r.getInt("id"), r);
        for (JSONObject c : list("categories")) cats.put(c.getInt("id"), c);
        for (JSONObject u : list("users")) {
            int id = u.getInt("id");
            users.put(id, u);
            for (JSONObject c : objects(u.optJSONArray("contacts"))) contacts.put(c.getInt("id"), c.put("user", id));
            favs.put(id, new LinkedHashSet<>());
            for (String s : strings(u.opt("favorites"))) favs.get(id).add(Integer.parseInt(s));
        }
        for (JSONObject of : list("offers")) {
            JSONArray ids = new JSONArray();
            for (String color : strings(of.opt("photos"))) {
                photos.put(nextId, o("id", nextId, "offer", of.getInt("id"), "color", color));
                ids.put(nextId++);
            }
            of.put("added", now - of.optLong("hoursAgo") * 3600).put("status", of.optString("status", "active")).put("photos", ids);
            if (!of.has("contacts")) of.put("contacts", new JSONArray());
            if (!of.has("values")) of.put("values", new JSONObject());
            offers.put(of.getInt("id"), of);
        }
        for (JSONObject m : list("messages")) messages.add(m.put("added", now - m.optLong("hoursAgo") * 3600));
        messages.sort(Comparator.comparingLong(m -> m.optLong("added")));
        for (JSONObject m : messages) m.put("id", nextId++);
        for (JSONObject p : list("purchases"))
            buy(service(p.getString("type")), offers.get(p.getInt("offer")), p.getInt("user"), p.getInt("period"), now - p.optLong("hoursAgo") * 3600);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), kind = path.length() > 5 ? path.substring(0, 5) : "";
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded"))
                q.putAll(query(new String(ex.getRequestBody().readAllBytes(), LATIN1))); // a form POST: its fields as the query's
            Object out; // JSON or HTML text, image bytes, or null = not found
            synchronized (this) {
                out = kind.equals("/api/") ? api(path.substring(5), q, ex).toString() : kind.equals("/img/") ? image(path.substring(5))
                        : kind.equals("/pay/") ? payPage(path.substring(5)) : null;
            }
            if (out instanceof byte[]) send(ex, 200, ((byte[]) out)[0] == (byte) 0xff ? "image/jpeg" : "image/png", (byte[]) out);
            else if (out == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF8));
            else send(ex, 200, (kind.equals("/api/") ? "application/json" : "text/html") + "; charset=utf-8", (kind.equals("/api/") ? ascii((String) out) : (String) out).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** JSON with non-ASCII as \\uXXXX: the app's reader decodes each 5 KB chunk on its own. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) if (c < 128) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        return b.toString();
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String p, Map<String, String> q, HttpExchange ex) throws Exception {
        sweep();
        try {
            Integer uid = tokens.get(g(q, "user_token"));
            if (p.startsWith("user/") && uid == null) throw new Fail(4, "Please sign in");
            return o("status", 1, "errorMessage", "", "data", p.startsWith("user/") ? user(p.substring(5), uid, q, ex) : open(p, q, uid));
        } catch (Fail f) {
            return o("status", f.status, "errorMessage", f.getMessage(), "data", "");
        } catch (Exception e) {
            e.printStackTrace();
            return o("status", 2, "errorMessage", "Server error: " + e, "data", "");
        }
    }

    /** Requests that work without signing in (and the two add-offer forms, which need it). */
    private Object open(String p, Map<String, String> q, Integer uid) throws Exception {
        switch (p) {
        case "signup": return signup(q);
        case "signin": {
            JSONObject u = userByEmail(g(q, "email"));
            if (u == null || !u.optString("passwd").equals(g(q, "passwd"))) throw fail("Wrong email or password");
            return session(u.getInt("id"));
        }
        case "forgot": {
            JSONObject u = userByEmail(g(q, "email"));
            if (u == null) throw fail("There is no account with this email");
            String code = String.format("%06d", rnd.nextInt(1000000)), email = u.getString("email").toLowerCase();
            codes.values().removeIf(id -> id == u.optInt("id"));
            codes.put(code, u.getInt("id"));
            System.out.println("[torg-server] recovery code for " + email + ": " + code);
            return "A recovery code was sent to " + email;
        }
        case "password": {
            Integer id = codes.get(g(q, "code").trim());
            if (id == null) throw fail("Wrong recovery code");
            if (g(q, "passwd").length() < 4) throw fail("The password needs at least 4 characters");
            users.get(id).put("passwd", g(q, "passwd"));
            codes.values().remove(id);
            tokens.values().removeIf(id::equals); // signed out everywhere
            return "";
        }
        case "getcatalog": return catalog(q.containsKey("lang") ? q.get("lang") : "ru");
        case "getregion": {
            JSONObject d = o("0", o("id", "0", "name", cfg.optString("allRegions", "All regions"), "indentationLevel", 0));
            int k = 1;
            for (JSONObject r : regions.values())
                d.put("" + k++, o("id", r.optString("id"), "name", r.optString("name"), "indentationLevel", r.optInt("parent") > 0 ? 1 : 0));
            return d;
        }
        case "geospot": {
            double lat = dbl(q.get("latitude")), lon = dbl(q.get("longitude")), best = Double.MAX_VALUE;
            if (Double.isNaN(lat) || Double.isNaN(lon) || regions.isEmpty()) throw fail("Bad coordinates");
            JSONObject near = null;
            for (JSONObject r : regions.values()) {
                double dx = (r.optDouble("lon") - lon) * Math.cos(Math.toRadians(lat)), dy = r.optDouble("lat") - lat;
                if (dx * dx + dy * dy < best) { best = dx * dx + dy * dy; near = r; }
            }
            return o("regionId", near.optString("id"), "title", near.optString("name"));
        }
        case "getoffers": return listOffers(q, null);
        case "search": return listOffers(q, g(q, "query"));
        case "filter": return filterForm(q.get("catalogId"));
        case "getoffer": return offerDetail(q, uid);
        case "subofferform":
        case "offerform": {
            if (uid == null) throw new Fail(4, "Please sign in");
            JSONObject cat = leaf(q.get("catalogId")), f = new JSONObject();
            List<String> subs = strings(cat.opt("sub"));
            if (p.equals("subofferform")) { // the first sub-type step not yet answered, then none
                for (String n : subs) if (choiceTitle(n, g(q, n)) == null) return o("items", o("1", fdesc(n, "", uid)));
                return o("items", new JSONArray());
            }
            int k = 1;
            for (String n : formFields(cat, x -> g(q, x))) f.put("" + k++, fdesc(n, subs.contains(n) ? q.get(n) : null, uid));
            return f;
        }
        default: throw fail("Unknown request: " + p);
        }
    }

    /** user/* requests; the caller's token has been checked. */
    private Object user(String p, int uid, Map<String, String> q, HttpExchange ex) throws Exception {
        switch (p) {
        case "editoffer": {
            JSONObject of = mine(q.get("offerId"), uid), v = values(of), f = new JSONObject();
            int k = 1;
            for (String n : formFields(cat(of), v::opt)) f.put("" + k++, fdesc(n, type(n).equals("contact") ? of.get("contacts") : v.opt(n), uid));
            return f;
        }
        case "offer/add": {
            JSONObject cat = leaf(q.get("catalogId"));
            int id = nextId++;
            JSONObject of = o("id", id, "user", uid, "catalogId", cat.getInt("id"), "status", "active", "added", now(), "photos", new JSONArray());
            readForm(of, cat, q, uid);
            offers.put(id, of);
            return o("id", id);
        }
        case "offer/edit": {
            JSONObject of = mine(q.get("offerId"), uid);
            readForm(of, cat(of), q, uid);
            return o("id", of.getInt("id"));
        }
        case "photo": return upload(mine(q.get("offerId"), uid), ex);
        case "photoremove": {
            JSONArray ph = mine(q.get("offerId"), uid).getJSONArray("photos");
            for (int i = 0; i < ph.length(); i++)
                if (ph.optString(i).equals(q.get("photoId"))) {
                    photos.remove(ph.getInt(i));
                    uploads.remove(ph.getInt(i));
                    ph.remove(i);
                    return "";
                }
            throw fail("This photo is not in the offer");
        }
        case "current": return pageOf(myOffers(uid, false), q);
        case "archive": return pageOf(myOffers(uid, true), num(q.get("lastPosition"), 0)); // cursor: the last row's "position"
        case "offerstatus/activate":
        case "offerstatus/deactivate": {
            JSONObject of = mine(q.get("offerId"), uid);
            if (status(of, "archived")) throw fail("The offer is in the archive; restore it from there");
            of.put("status", p.endsWith("/activate") ? "active" : "inactive");
            return "";
        }
        case "archiveaction/activate":
        case "archiveaction/remove": { // ids come as selected[ID]=ID
            List<JSONObject> sel = new ArrayList<>();
            for (Map.Entry<String, String> e : q.entrySet()) {
                JSONObject of = e.getKey().startsWith("selected[") ? offers.get(num(e.getValue(), -1)) : null;
                if (of != null && of.getInt("user") == uid && status(of, "archived")) sel.add(of);
            }
            if (sel.isEmpty()) throw fail("Select offers from your archive");
            for (JSONObject of : sel)
                if (p.endsWith("/activate")) of.put("status", "active").put("added", now());
                else removeOffer(of);
            return o("count", sel.size());
        }
        case "favorite/list": {
            List<JSONObject> l = new ArrayList<>();
            for (int id : favs.get(uid))
                if (offers.containsKey(id) && status(offers.get(id), "active")) l.add(0, offers.get(id)); // newest first
            return pageOf(l, q);
        }
        case "favorite/toggle": {
            JSONObject of = offers.get(num(q.get("offerId"), -1));
            if (of == null) throw fail("Offer not found");
            Set<Integer> s = favs.get(uid);
            boolean in = !s.remove(of.getInt("id")) && s.add(of.getInt("id"));
            return o("in_favorites", in ? "1" : "0");
        }
        case "message": return g(q, "contactId").isEmpty() ? contactList(uid) : conversation(uid, peer(uid, q.get("contactId")));
        case "messagesend": {
            JSONObject peer = peer(uid, q.get("contactId"));
            String text = g(q, "text").trim();
            if (text.isEmpty() || text.length() > 4000) throw fail(text.isEmpty() ? "Write a message first" : "The message is too long");
            messages.add(o("id", nextId++, "from", uid, "to", peer.getInt("id"), "text", text, "added", now(), "read", 0));
            return "";
        }
        case "messagecount": {
            int n = 0;
            for (JSONObject m : messages) if (m.getInt("to") == uid && m.optInt("read") == 0) n++;
            return o("count", "" + n);
        }
        case "services": {
            JSONObject s = new JSONObject();
            int k = 1;
            for (JSONObject sv : list("services")) s.put("" + k++, o("title", sv.optString("title"), "url", sv.optString("type"), "indentationLevel", 0));
            return o("services", s);
        }
        case "paymentmain": return payments(uid);
        default:
            String[] ps = p.split("/", 2);
            if (ps.length < 2) throw fail("Unknown request: user/" + p);
            switch (ps[0]) {
            case "service": return serviceForm(service(ps[1]), uid, q.get("offerId"));
            case "serviceprice": return o("price", "" + service(ps[1]).getInt("price"));
            case "serviceadd": return serviceAdd(service(ps[1]), uid, q);
            default: throw fail("Unknown request: user/" + p);
            }
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject signup(Map<String, String> q) throws Exception {
        String email = g(q, "email").trim(), pw = g(q, "passwd"), type = g(q, "type"), phone = g(q, "phone").trim(), name = g(q, "name").trim();
        String error = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Enter a valid email address"
                : pw.length() < 4 ? "The password needs at least 4 characters" : !type.matches("person|organisation") ? "Unknown account type"
                : phone.replaceAll("\\D", "").length() < 7 ? "Enter a phone number" : name.isEmpty() ? "Enter your name"
                : userByEmail(email) != null ? "This email is already registered" : null;
        if (error != null) throw fail(error);
        int id = nextId++;
        users.put(id, o("id", id, "email", email, "passwd", pw, "name", name, "type", type, "color", String.format("#%06x", id * 0x5f3a1d & 0xffffff)));
        favs.put(id, new LinkedHashSet<>());
        addContact(id, "phone", phone, "");
        return session(id);
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users.values()) if (u.optString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject session(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return o("user_token", token, "userId", "" + uid);
    }

    // ---------------------------------------------------------------- catalogue and offer lists

    private JSONObject catalog(String lang) throws Exception {
        JSONObject d = new JSONObject();
        for (JSONObject c : cats.values()) {
            String parent = "" + c.optInt("parent");
            if (!d.has(parent)) d.put(parent, new JSONObject());
            int id = c.getInt("id");
            Object t = c.opt("title"); // a string or {"en":..,"ru":..}
            String title = t instanceof JSONObject ? ((JSONObject) t).optString(lang, ((JSONObject) t).optString("en")) : String.valueOf(t);
            d.getJSONObject(parent).put("" + id, o("id", id, "title", title, "pos", c.optInt("pos", id), "img", base + "/img/c/" + id + ".png"));
        }
        return d;
    }

    /** getoffers (text == null: the category's filters apply) and search (all words of text in summary/details). */
    private JSONObject listOffers(Map<String, String> q, String text) throws Exception {
        Set<Integer> cs = under(cats, num(q.get("catalogId"), 0)), rs = under(regions, num(q.get("regionId"), 0));
        JSONArray fl = filters(q.get("catalogId"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject of : offers.values()) {
            if (!status(of, "active") || cs != null && !cs.contains(of.getInt("catalogId"))
                    || rs != null && !rs.contains(num(values(of).optString("region"), 0)) || text == null && !matches(of, fl, q)) continue;
            String hay = (summary(of) + " " + values(of).optString("details")).toLowerCase();
            boolean all = true;
            for (String w : text == null ? new String[0] : text.toLowerCase().trim().split("\\s+")) all &= hay.contains(w);
            if (all) l.add(of);
        }
        return pageOf(sorted(l, true), q);
    }

    private List<JSONObject> myOffers(int uid, boolean archived) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject of : offers.values()) if (of.optInt("user") == uid && status(of, "archived") == archived) l.add(of);
        return sorted(l, false);
    }

    /** The id and everything below it; null (no restriction) for id 0. */
    private static Set<Integer> under(Map<Integer, JSONObject> tree, int id) {
        if (id == 0) return null;
        Set<Integer> s = new HashSet<>(List.of(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject x : tree.values()) grew |= s.contains(x.optInt("parent")) && s.add(x.optInt("id"));
        }
        return s;
    }

    private JSONArray filters(String catalogId) {
        JSONObject c = cats.get(num(catalogId, 0));
        JSONArray f = c == null ? null : c.optJSONArray("filter");
        return f != null ? f : cfg.optJSONArray("filter") != null ? cfg.optJSONArray("filter") : new JSONArray();
    }

    private boolean matches(JSONObject of, JSONArray fl, Map<String, String> q) throws Exception {
        JSONObject v = values(of);
        for (JSONObject f : objects(fl)) {
            String n = f.getString("name"), s = g(q, n).trim();
            switch (f.getString("type")) {
            case "range": { // n[min], n[max]
                double lo = dbl(q.get(n + "[min]")), hi = dbl(q.get(n + "[max]"));
                double[] r = Double.isNaN(lo) && Double.isNaN(hi) ? null : nums(of, n);
                if (r == null && !(Double.isNaN(lo) && Double.isNaN(hi)) || r != null && (r[1] < lo || r[0] > hi)) return false;
                break;
            }
            case "checkbox": // n=1 or n[1]=1; the app sends withphoto[1] as withphoto=1
                if ((s.isEmpty() || s.equals("0")) && !q.containsKey(n + "[1]")) break;
                if (n.equals("withphoto") ? of.getJSONArray("photos").length() == 0 : strings(v.opt(n)).isEmpty()) return false;
                break;
            case "checkboxes": { // n[ID]=ID: any of them
                Set<String> want = new HashSet<>();
                for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().startsWith(n + "[")) want.add(e.getValue());
                if (!want.isEmpty() && Collections.disjoint(want, strings(v.opt(n)))) return false;
                break;
            }
            case "text":
                if (!display(n, v.opt(n)).toLowerCase().contains(s.toLowerCase())) return false;
                break;
            default: // select, radio
                if (!s.isEmpty() && !strings(v.opt(n)).contains(s)) return false;
            }
        }
        return true;
    }

    /** Numeric span of a stored value: money converted to the first currency, ranges as [min, max]. */
    private double[] nums(JSONObject of, String n) {
        Object x = values(of).opt(n);
        JSONObject m = x instanceof JSONObject ? (JSONObject) x : null, cur = m == null ? null : currency(m.optString("currency"));
        double lo = m == null ? dbl(x == null ? null : x.toString()) : dbl(m.optString(m.has("amount") ? "amount" : "min")), hi = lo;
        if (m != null && m.has("amount")) lo = hi = lo * (cur == null ? 1 : cur.optDouble("rate", 1));
        else if (m != null) hi = dbl(m.optString("max"));
        if (Double.isNaN(lo)) lo = hi;
        return Double.isNaN(lo) ? null : new double[]{lo, Double.isNaN(hi) ? lo : hi};
    }

    private List<JSONObject> sorted(List<JSONObject> l, boolean pinnedFirst) {
        long now = now();
        l.sort((a, b) -> {
            int f = pinnedFirst ? Boolean.compare(b.optLong("fixUntil") > now, a.optLong("fixUntil") > now) : 0;
            if (f == 0) f = Long.compare(b.optLong("added"), a.optLong("added"));
            return f != 0 ? f : Integer.compare(b.optInt("id"), a.optInt("id"));
        });
        return l;
    }

    private JSONObject pageOf(List<JSONObject> l, Map<String, String> q) throws Exception {
        return pageOf(l, (Math.max(1, num(q.get("pageId"), 1)) - 1) * cfg.optInt("pageSize", 10));
    }

    /** Offer-list shape: keys (and "position") are 1-based indexes in the whole list; past the end "offers" is []. */
    private JSONObject pageOf(List<JSONObject> l, int from) throws Exception {
        JSONObject rows = new JSONObject();
        for (int i = Math.max(0, from); i < Math.min(l.size(), from + cfg.optInt("pageSize", 10)); i++)
            rows.put("" + (i + 1), row(l.get(i)).put("position", "" + (i + 1)));
        return o("total", l.size(), "offers", rows.length() == 0 ? new JSONArray() : rows);
    }

    private JSONObject row(JSONObject of) throws Exception {
        long now = now();
        JSONObject r = o("id", of.getInt("id"), "summary", html(summary(of)), "added", date(of.optLong("added")),
                "highlight", of.optLong("highlightUntil") > now ? "1" : "0", "fix", of.optLong("fixUntil") > now ? "1" : "0",
                "active", status(of, "active") ? "1" : "0", "premod", "0", "block", "0",
                "region", display("region", values(of).opt("region")));
        String[] pr = price(of);
        if (pr != null) r.put("price", pr[0]).put("currency_title", pr[1]);
        JSONArray ph = of.getJSONArray("photos");
        return ph.length() > 0 ? r.put("photo-mini", photoUrl(ph.getInt(0), "mini")) : r;
    }

    private JSONObject offerDetail(Map<String, String> q, Integer uid) throws Exception {
        JSONObject of = offers.get(num(q.get("offerId"), -1));
        boolean my = of != null && uid != null && of.getInt("user") == uid;
        if (of == null || !my && !status(of, "active")) throw fail("This offer is not available");
        JSONObject v = values(of), owner = users.get(of.getInt("user"));
        JSONObject d = o("id", of.getInt("id"), "catalogId", of.getInt("catalogId"), "summary", summary(of), "details", v.optString("details"),
                "added", date(of.optLong("added")), "my", my ? 1 : 0, "in_favorites", uid != null && favs.get(uid).contains(of.getInt("id")) ? 1 : 0,
                "in_archive", status(of, "archived") ? 1 : 0, "active", status(of, "active") ? 1 : 0, "premod", 0, "block", 0,
                "user", of.getInt("user"), "name", owner == null ? "" : owner.optString("name"));
        String[] pr = price(of);
        if (pr != null) d.put("price", pr[0]).put("currency_title", pr[1]);
        JSONArray ph = new JSONArray(), ids = of.getJSONArray("photos"), cs = new JSONArray(), params = new JSONArray();
        for (int i = 0; i < ids.length(); i++)
            ph.put(o("id", ids.optString(i), "main", i == 0 ? "1" : "0", "photo-big", photoUrl(ids.getInt(i), "big"), "photo-mini", photoUrl(ids.getInt(i), "mini")));
        for (String id : strings(of.opt("contacts"))) {
            JSONObject c = contacts.get(Integer.parseInt(id)), e = o("type", c.optString("type"), "number", c.optString("number"));
            for (String k : new String[]{"available", "viber", "telegram", "whatsapp"}) if (!c.optString(k).isEmpty()) e.put(k, c.optString(k));
            cs.put(e);
        }
        for (String n : names(cat(of))) {
            String shown = display(n, v.opt(n));
            if (!Arrays.asList("summary", "details", priceField(of)).contains(n) && !type(n).equals("contact") && !shown.isEmpty())
                params.put(o("parameter", def(n).optString("caption"), "value", html(shown)));
        }
        return d.put("photos", ph).put("contact", cs).put("params", params);
    }

    // ---------------------------------------------------------------- forms (F shape) and their values

    private JSONObject leaf(String catalogId) {
        JSONObject c = cats.get(num(catalogId, -1));
        if (c == null || !c.has("fields")) throw fail("Choose a category without subcategories");
        return c;
    }

    private JSONObject cat(JSONObject of) { return cats.get(of.optInt("catalogId")); }

    private static JSONObject values(JSONObject of) { return of.optJSONObject("values"); }

    private JSONObject def(String n) {
        JSONObject d = cfg.optJSONObject("fields").optJSONObject(n);
        return d == null ? new JSONObject() : d;
    }

    private String type(String n) { return def(n).optString("type"); }

    private static List<String> names(JSONObject cat) { return strings(cat == null ? null : cat.opt("fields")); }

    /** The category's fields whose "only" condition ({"field":"value"}) holds for the given values. */
    private List<String> formFields(JSONObject cat, Function<String, Object> val) {
        List<String> out = new ArrayList<>();
        for (String n : names(cat)) {
            JSONObject only = def(n).optJSONObject("only");
            boolean ok = true;
            for (Iterator<String> it = only == null ? Collections.emptyIterator() : only.keys(); it.hasNext(); ) {
                String k = it.next();
                ok &= only.optString(k).equals(String.valueOf(val.apply(k)));
            }
            if (ok) out.add(n);
        }
        return out;
    }

    /** Choices of a field as {id, title, indentationLevel}; "items":"regions" lists the regions. */
    private List<String[]> choices(String n) {
        List<String[]> out = new ArrayList<>();
        Object it = def(n).opt("items");
        if ("regions".equals(it))
            for (JSONObject r : regions.values()) out.add(new String[]{r.optString("id"), r.optString("name"), r.optInt("parent") > 0 ? "1" : "0"});
        else if (it instanceof JSONObject)
            for (Iterator<String> k = ((JSONObject) it).keys(); k.hasNext(); ) {
                String id = k.next();
                out.add(new String[]{id, ((JSONObject) it).optString(id), "0"});
            }
        return out;
    }

    private String choiceTitle(String n, String id) {
        for (String[] c : choices(n)) if (c[0].equals(id)) return c[1];
        return null;
    }

    /** One F entry for field n; stored is its value as the server keeps it (or null). */
    private JSONObject fdesc(String n, Object stored, int uid) throws Exception {
        JSONObject d = def(n), items = new JSONObject(), m = stored instanceof JSONObject ? (JSONObject) stored : new JSONObject();
        JSONObject f = o("name", n, "type", type(n), "caption", d.optString("caption"), "prefix", d.optString("prefix"),
                "postfix", d.optString("postfix"), "hint", d.optString("hint"), "value", stored == null ? "" : stored.toString());
        int k = 1;
        switch (type(n)) {
        case "money":
            for (JSONObject c : list("currencies")) items.put("" + k++, o("id", c.optString("id"), "title", c.optString("title")));
            return f.put("items", items).put("value", o("amount", m.optString("amount"), "currency", m.optString("currency", firstCurrency())));
        case "range":
        case "money_range":
            return f.put("value", o("1", o("id", "min", "title", m.optString("min")), "2", o("id", "max", "title", m.optString("max"))));
        case "year": return f.put("items", "");
        case "contact": // the caller's saved contacts; value = ids used by the offer
            for (JSONObject c : contacts.values())
                if (c.optInt("user") == uid) items.put("" + k++, o("id", c.optString("id"), "title", contactTitle(c)));
            return f.put("items", items).put("value", new JSONArray(strings(stored)));
        case "checkboxes": {
            JSONObject val = new JSONObject();
            for (String s : strings(stored)) val.put(s, s);
            f.put("value", val);
        }
        }
        for (String[] c : choices(n)) items.put("" + k++, o("id", c[0], "title", c[1], "indentationLevel", Integer.parseInt(c[2])));
        return d.has("items") ? f.put("items", items) : f;
    }

    private JSONObject filterForm(String catalogId) throws Exception {
        JSONObject f = new JSONObject();
        int k = 1;
        for (JSONObject e : objects(filters(catalogId))) {
            String n = e.getString("name"), type = e.getString("type");
            JSONObject d = def(n), items = new JSONObject(), x = o("name", n, "type", type, "caption", e.optString("caption", d.optString("caption")),
                    "prefix", "", "postfix", e.optString("postfix", d.optString("postfix")), "hint", e.optString("hint"), "value", "");
            int i = 1;
            if (type.equals("select") || type.equals("radio")) items.put("" + i++, o("id", "", "title", "Any"));
            for (String[] c : choices(n)) items.put("" + i++, o("id", c[0], "title", c[1]));
            if (type.equals("range")) x.put("value", o("1", o("id", "min", "title", ""), "2", o("id", "max", "title", "")));
            else if (type.equals("checkbox")) x.put("value", e.optString("value", d.optString("value", d.optString("caption"))));
            else if (!type.equals("text")) x.put("items", items).put("value", type.equals("checkboxes") ? new JSONObject() : "");
            f.put("" + k++, x);
        }
        return f;
    }

    /** Reads the form sent to user/offer/add|edit into the offer's values and contacts. */
    private void readForm(JSONObject of, JSONObject cat, Map<String, String> q, int uid) throws Exception {
        JSONObject values = new JSONObject();
        JSONArray cs = new JSONArray();
        List<String> missing = new ArrayList<>();
        for (String n : formFields(cat, x -> g(q, x))) {
            boolean contact = type(n).equals("contact");
            Object v = contact ? (cs = submittedContacts(n, q, uid)) : submitted(n, q);
            if (v != null && !contact) values.put(n, v);
            if ((v == null || contact && cs.length() == 0) && def(n).optBoolean("required")) missing.add(def(n).optString("caption"));
        }
        if (!missing.isEmpty()) throw fail("Please fill in: " + String.join(", ", missing));
        of.put("values", values).put("contacts", cs);
    }

    /** The stored value of field n from the form: n, n[amount]/n[currency], n[min]/n[max] or n[ID]=ID. */
    private Object submitted(String n, Map<String, String> q) throws Exception {
        String cap = def(n).optString("caption") + ": ", s = g(q, n).trim();
        switch (type(n)) {
        case "money": {
            String a = g(q, n + "[amount]").replace(" ", ""), c = g(q, n + "[currency]");
            if (a.isEmpty()) return null;
            if (!isNum(a) || currency(c) == null) throw fail(cap + (isNum(a) ? "choose a currency" : "enter a number"));
            return o("amount", a, "currency", c);
        }
        case "range":
        case "money_range": {
            String mn = g(q, n + "[min]").replace(" ", ""), mx = g(q, n + "[max]").replace(" ", "");
            if (mn.isEmpty() && mx.isEmpty()) return null;
            if (!mn.isEmpty() && !isNum(mn) || !mx.isEmpty() && !isNum(mx)) throw fail(cap + "enter numbers");
            return o("min", mn, "max", mx);
        }
        case "checkboxes": {
            JSONArray a = new JSONArray();
            for (String[] c : choices(n)) if (q.containsKey(n + "[" + c[0] + "]")) a.put(c[0]);
            return a.length() == 0 ? null : a;
        }
        case "year": {
            int y = num(s, -1), max = Calendar.getInstance().get(Calendar.YEAR) + 1;
            if (!s.isEmpty() && (y < 1900 || y > max)) throw fail(cap + "enter a year from 1900 to " + max);
            return s.isEmpty() ? null : "" + y;
        }
        default:
            if (def(n).optBoolean("numeric")) s = s.replace(" ", "");
            if (s.isEmpty()) return null;
            if (def(n).has("items") && choiceTitle(n, s) == null) throw fail(cap + "unknown choice");
            if (def(n).optBoolean("numeric") && !isNum(s)) throw fail(cap + "enter a number");
            if (s.length() > 5000) throw fail(cap + "the text is too long");
            return s;
        }
    }

    /** Saved contacts picked as n[select][ID]=ID plus new ones sent as contact[K][type|number|available]. */
    private JSONArray submittedContacts(String n, Map<String, String> q, int uid) throws Exception {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map.Entry<String, String> e : q.entrySet()) {
            JSONObject c = e.getKey().startsWith(n + "[select][") ? contacts.get(num(e.getValue(), -1)) : null;
            if (c != null && c.optInt("user") == uid) ids.add(c.getInt("id"));
            Matcher m = NEW_CONTACT.matcher(e.getKey());
            if (m.matches() && !e.getValue().trim().isEmpty()) {
                String t = g(q, "contact[" + m.group(1) + "][type]");
                t = t.equals("2") ? "email" : Arrays.asList("email", "icq", "skype", "googletalk", "magent").contains(t) ? t : "phone";
                ids.add(addContact(uid, t, e.getValue().trim(), g(q, "contact[" + m.group(1) + "][available]").trim()));
            }
        }
        return new JSONArray(ids);
    }

    private int addContact(int uid, String type, String number, String available) throws Exception {
        for (JSONObject c : contacts.values())
            if (c.optInt("user") == uid && c.optString("number").equals(number)) {
                if (!available.isEmpty()) c.put("available", available);
                return c.getInt("id");
            }
        contacts.put(nextId, o("id", nextId, "user", uid, "type", type, "number", number, "available", available));
        return nextId++;
    }

    private static String contactTitle(JSONObject c) {
        String t = (c.optString("type").equals("phone") ? "" : c.optString("type") + ": ") + c.optString("number");
        return c.optString("available").isEmpty() ? t : t + " (" + c.optString("available") + ")";
    }

    // ---------------------------------------------------------------- offers: state, prices, photos

    private JSONObject mine(String offerId, int uid) {
        JSONObject of = offers.get(num(offerId, -1));
        if (of == null || of.optInt("user") != uid) throw fail(of == null ? "Offer not found" : "This is not your offer");
        return of;
    }

    private static boolean status(JSONObject of, String s) { return s.equals(of.optString("status")); }

    private static String summary(JSONObject of) { return values(of).optString("summary"); }

    /** Offers older than lifetimeDays go to the archive. */
    private void sweep() throws Exception {
        long limit = now() - cfg.optLong("lifetimeDays", 30) * 86400;
        for (JSONObject of : offers.values()) if (!status(of, "archived") && of.optLong("added") < limit) of.put("status", "archived");
    }

    private void removeOffer(JSONObject of) {
        offers.remove(of.optInt("id"));
        for (String p : strings(of.opt("photos"))) uploads.remove(photos.remove(Integer.parseInt(p)).optInt("id"));
        for (Set<Integer> s : favs.values()) s.remove(of.optInt("id"));
    }

    /** The first money or money_range field that has a value. */
    private String priceField(JSONObject of) {
        for (String n : names(cat(of))) if (type(n).startsWith("money") && values(of).opt(n) instanceof JSONObject) return n;
        return null;
    }

    private String[] price(JSONObject of) {
        String n = priceField(of);
        JSONObject m = n == null ? null : values(of).optJSONObject(n);
        return m == null ? null : type(n).equals("money") ? new String[]{m.optString("amount"), curTitle(m.optString("currency"))}
                : new String[]{range(m), curTitle(null)};
    }

    private static String range(JSONObject m) {
        String mn = m.optString("min"), mx = m.optString("max");
        return mn.isEmpty() ? "up to " + mx : mx.isEmpty() ? "from " + mn : mn + " - " + mx;
    }

    /** A stored value as text: choice titles, amount + currency, "min - max", or the text + postfix. */
    private String display(String n, Object x) {
        String post = def(n).optString("postfix").isEmpty() ? "" : " " + def(n).optString("postfix");
        if (x == null) return "";
        if (x instanceof JSONObject) {
            JSONObject m = (JSONObject) x;
            return m.has("amount") ? m.optString("amount") + " " + curTitle(m.optString("currency")) : range(m) + post;
        }
        if (!def(n).has("items")) return x + post;
        List<String> t = new ArrayList<>();
        for (String id : strings(x)) if (choiceTitle(n, id) != null) t.add(choiceTitle(n, id));
        return String.join(", ", t);
    }

    private JSONObject currency(String id) {
        for (JSONObject c : list("currencies")) if (c.optString("id").equals(id)) return c;
        return null;
    }

    private String firstCurrency() { return list("currencies").isEmpty() ? "" : list("currencies").get(0).optString("id"); }

    private String curTitle(String id) {
        JSONObject c = currency(id == null ? firstCurrency() : id);
        return c == null ? "" : c.optString("title");
    }

    private String photoUrl(int id, String size) { return base + "/img/p/" + id + "/" + size + ".png"; }

    private JSONObject upload(JSONObject of, HttpExchange ex) throws Exception {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes(), img = null;
        if (ct.contains("boundary=")) img = part(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), "photo");
        if (img == null || img.length == 0) throw fail("No photo received (multipart POST, part \"photo\")");
        photos.put(nextId, o("id", nextId, "offer", of.getInt("id")));
        uploads.put(nextId, img);
        of.getJSONArray("photos").put(nextId);
        return o("id", "" + nextId, "photo-big", photoUrl(nextId, "big"), "photo-mini", photoUrl(nextId++, "mini"));
    }

    /** The bytes of the multipart part with the given name, or null (Latin-1 keeps bytes and chars 1:1). */
    private static byte[] part(byte[] body, String boundary, String name) {
        for (String p : new String(body, LATIN1).split(Pattern.quote("--" + boundary))) {
            int h = p.indexOf("\r\n\r\n");
            if (h > 0 && p.substring(0, h).matches("(?is).*\\bname=\"?" + Pattern.quote(name) + "\"?(;|\\s|$).*"))
                return p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length()).getBytes(LATIN1);
        }
        return null;
    }

    // ---------------------------------------------------------------- messages

    private JSONObject peer(int uid, String contactId) {
        JSONObject p = users.get(num(contactId, -1));
        if (p == null || p.optInt("id") == uid) throw fail("Unknown contact");
        return p;
    }

    /** One row per person the caller exchanged messages with, newest conversation first. */
    private JSONObject contactList(int uid) throws Exception {
        Map<Integer, JSONObject> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.get(i);
            int from = m.getInt("from"), to = m.getInt("to"), p = from == uid ? to : from;
            if (from != uid && to != uid) continue;
            last.putIfAbsent(p, m);
            if (to == uid && m.optInt("read") == 0) unread.merge(p, 1, Integer::sum);
        }
        JSONObject d = new JSONObject();
        int k = 1;
        for (Map.Entry<Integer, JSONObject> e : last.entrySet())
            d.put("" + k++, o("peer", e.getKey(), "name", users.get(e.getKey()).optString("name"), "text", e.getValue().optString("text"),
                    "new_messages", unread.getOrDefault(e.getKey(), 0), "added", date(e.getValue().optLong("added")),
                    "avatar", base + "/img/u/" + e.getKey() + ".png"));
        return d;
    }

    /** The conversation with peer, oldest first; the caller's incoming messages become read. */
    private JSONObject conversation(int uid, JSONObject peer) throws Exception {
        JSONArray conv = new JSONArray();
        for (JSONObject m : messages) {
            int from = m.getInt("from"), to = m.getInt("to"), pid = peer.getInt("id");
            if (!(from == uid && to == pid || from == pid && to == uid)) continue;
            conv.put(o("id", m.getInt("id"), "text", m.optString("text"), "added", (int) m.optLong("added"), "type", from == uid ? "out" : "in"));
            if (to == uid) m.put("read", 1);
        }
        return o("name", peer.optString("name"), "conversation", conv);
    }

    // ---------------------------------------------------------------- services and payments

    private JSONObject service(String type) {
        for (JSONObject s : list("services")) if (s.optString("type").equals(type)) return s;
        throw fail("Unknown service");
    }

    private static String effect(JSONObject sv) { return sv.optString("effect", sv.optString("type")); }

    /** F form: description, one of the caller's active offers, period; price and total (= period * price) shown. */
    private JSONObject serviceForm(JSONObject sv, int uid, String offerId) throws Exception {
        JSONObject f = o("1", field("servicedesc", "servicedesc", sv.optString("title"), sv.optString("desc")));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject of : myOffers(uid, false)) if (status(of, "active")) l.add(of);
        if (l.isEmpty()) return f.put("2", field("offers", "view", "Offers", "You have no active offers to promote."));
        JSONObject items = new JSONObject(), periods = new JSONObject();
        String sel = l.get(0).optString("id");
        int k = 1, price = sv.getInt("price");
        for (JSONObject of : l) {
            items.put("" + k++, o("id", of.getInt("id"), "title", summary(of)));
            if (of.optString("id").equals(offerId)) sel = offerId;
        }
        List<String> ps = strings(sv.opt("periods"));
        k = 1;
        for (String p : ps) periods.put("" + k++, o("id", p, "title", String.format(sv.optString("periodTitle", "%d"), Integer.parseInt(p))));
        return f.put("2", field("offerId", "selectoffer", "Offer", sel).put("items", items))
                .put("3", field("period", "select", "Period", ps.get(0)).put("items", periods))
                .put("4", field("price", "view", sv.optString("priceCaption", "Price"), "" + price).put("postfix", curTitle(null)))
                .put("5", field("total", "view", "Total", "" + price * Integer.parseInt(ps.get(0))).put("postfix", curTitle(null)));
    }

    private static JSONObject field(String name, String type, String caption, String value) {
        return o("name", name, "type", type, "caption", caption, "prefix", "", "postfix", "", "hint", "", "value", value);
    }

    private String serviceAdd(JSONObject sv, int uid, Map<String, String> q) throws Exception {
        JSONObject of = offers.get(num(q.get("offerId"), -1));
        if (of == null || of.getInt("user") != uid || !status(of, "active")) throw fail("Choose one of your active offers");
        if (!strings(sv.opt("periods")).contains(g(q, "period"))) throw fail("Choose a period");
        JSONObject b = buy(sv, of, uid, num(q.get("period"), 0), now());
        String until = of.has(effect(sv) + "Until") ? " until " + date(of.getLong(effect(sv) + "Until")) : "";
        return sv.optString("title") + " is on for \"" + summary(of) + "\"" + until + ". Total " + b.getInt("total") + " " + curTitle(null)
                + ", not charged: this is a test server.";
    }

    /** Records a purchase and applies it: "up" re-dates the offer, the others extend <effect>Until. */
    private JSONObject buy(JSONObject sv, JSONObject of, int uid, int period, long at) throws Exception {
        int price = sv.getInt("price");
        JSONObject p = o("user", uid, "title", sv.optString("title"), "summary", summary(of), "period", period, "total", price * period, "added", at);
        purchases.add(p);
        String key = effect(sv) + "Until";
        if (effect(sv).equals("up")) of.put("added", Math.max(of.optLong("added"), at));
        else of.put(key, Math.max(of.optLong(key), at) + period * 86400L);
        return p;
    }

    private String payments(int uid) {
        StringBuilder h = new StringBuilder();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JSONObject p = purchases.get(i);
            if (p.optInt("user") == uid)
                h.append("<tr><td>").append(date(p.optLong("added"))).append("</td><td>").append(html(p.optString("title"))).append("</td><td>")
                        .append(html(p.optString("summary"))).append("</td><td>").append(p.optInt("period")).append("</td><td>").append(p.optInt("total"))
                        .append(' ').append(curTitle(null)).append("</td></tr>");
        }
        return page("Your purchases", (h.length() == 0 ? "<p>No purchases yet.</p>" : "<table border=\"1\" cellpadding=\"4\"><tr><th>Date</th>"
                + "<th>Service</th><th>Offer</th><th>Period</th><th>Total</th></tr>" + h + "</table>") + "<p>Nothing is charged: this is a test server.</p>");
    }

    /** /pay/prices, the page linked from user/paymentmain. */
    private String payPage(String p) {
        StringBuilder h = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>Service</th><th>Price</th><th>Periods</th></tr>");
        for (JSONObject s : list("services"))
            h.append("<tr><td>").append(s.optString("desc")).append("</td><td>").append(s.optInt("price")).append(' ').append(curTitle(null))
                    .append("</td><td>").append(String.join(", ", strings(s.opt("periods")))).append("</td></tr>");
        return p.equals("prices") ? page("Service prices", h + "</table>") : null;
    }

    private String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body style=\"font-family:sans-serif\"><h3>" + title
                + "</h3>" + body + "<p><a href=\"" + base + "/pay/prices\">Service prices</a></p></body></html>";
    }

    // ---------------------------------------------------------------- images

    /** c/ID.png (category), u/ID.png (avatar), p/ID/big|mini.png (photo): uploaded bytes or a solid colour. */
    private byte[] image(String p) throws IOException {
        String[] s = p.replace(".png", "").split("/");
        Map<Integer, JSONObject> src = s[0].equals("c") ? cats : s[0].equals("u") ? users : s[0].equals("p") ? photos : null;
        JSONObject x = src == null || s.length < 2 ? null : src.get(num(s[1], -1));
        if (x == null || src == photos && uploads.containsKey(x.optInt("id"))) return x == null ? null : uploads.get(x.optInt("id"));
        boolean big = src == photos && !(s.length > 2 && s[2].equals("mini"));
        return png(x.optString("color", "#888888"), big ? 640 : 120, big ? 480 : 90);
    }

    private byte[] png(String color, int w, int h) throws IOException {
        String key = color + w + "x" + h;
        if (!pngCache.containsKey(key)) {
            int[] px = new int[w * h];
            Arrays.fill(px, num(color.replace("#", ""), 16, 0x888888));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngCache.put(key, out.toByteArray());
        }
        return pngCache.get(key);
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject o(Object... kv) {
        try {
            JSONObject j = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
            return j;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private List<JSONObject> list(String key) { return objects(cfg.optJSONArray(key)); }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    /** A JSON array as strings; a lone non-empty value as a one-element list. */
    private static List<String> strings(Object x) {
        List<String> l = new ArrayList<>();
        if (x instanceof JSONArray) for (int i = 0; i < ((JSONArray) x).length(); i++) l.add(((JSONArray) x).optString(i));
        else if (x != null && x != JSONObject.NULL && !x.toString().isEmpty()) l.add(x.toString());
        return l;
    }

    private static String g(Map<String, String> q, String key) { return q.containsKey(key) ? q.get(key) : ""; }

    private static int num(String s, int def) { return num(s, 10, def); }

    private static int num(String s, int radix, int def) {
        try { return Integer.parseInt(s.trim(), radix); } catch (Exception e) { return def; }
    }

    private static double dbl(String s) {
        try { return Double.parseDouble(s.trim().replace(" ", "").replace(',', '.')); } catch (Exception e) { return Double.NaN; }
    }

    private static boolean isNum(String s) { return s.matches("\\d{1,12}([.,]\\d{1,4})?"); }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private String date(long epochSeconds) { return dateFmt.format(new Date(epochSeconds * 1000)); }

    private static long now() { return System.currentTimeMillis() / 1000; }
}
