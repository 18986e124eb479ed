// Part of the marketplace replacement server: accounts and their settings, on the server's one
// table of users (login, password, token, SMS number, mail settings): sign-in answers the user's
// token, registration (by e-mail with a password, or by a phone number alone) adds a user; a phone
// number signs in with the code last sent to it by SMS, kept in its user's record; ads of the
// server's table can be fetched by their address.
package marketserver;

import static marketserver.MarketServer.send;
import static marketserver.MarketServer.form;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{9,12}");
    private static final Pattern AD = Pattern.compile("/ad/([^/]+)/");

    private final MarketServer server;

    AccountRoutes(MarketServer server) {
        this.server = server;
        server.users.values().forEach(AccountRoutes::mailSettings);
    }

    /** A user's mail settings, as a new account has them unless set. */
    @SuppressWarnings("unchecked")
    public static Map<String, Boolean> mailSettings(Map<String, Object> user) {
        return (Map<String, Boolean>) user.computeIfAbsent("mail", k -> new LinkedHashMap<>(Map.of("newsletter", false, "notifications", true, "alarms", true, "discount", false)));
    }

    /** Answers the request of the user (null when signed out) if it is one of these routes; false otherwise. */
    boolean handled(HttpExchange ex, String method, String path, Map<String, Object> account) throws IOException {
        if (path.equals("/ajax/account/") && method.equals("POST")) {
            login(ex, form(ex));
        } else if (path.equals("/ajax/account/register/") && method.equals("POST")) {
            register(ex, form(ex));
        } else if (path.equals("/ajax/myaccount/settings_sms/")) {
            if (signedOut(ex, account)) {
                return true;
            }
            if (method.equals("POST")) {
                String phone = form(ex).getOrDefault("sms[phone]", "");
                if (!PHONE.matcher(phone).matches()) {
                    send(ex, 200, Map.of("status", "error", "message", "Неверный номер телефона"));
                } else {
                    account.put("sms_phone", phone);
                    send(ex, 200, Map.of("status", "ok"));
                }
            } else {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("phone", account.get("sms_phone"));
                send(ex, 200, answer);
            }
        } else if (path.equals("/ajax/myaccount/removesmsnotifications/")) {
            if (!signedOut(ex, account)) {
                boolean had = account.get("sms_phone") != null;
                account.put("sms_phone", null);
                send(ex, 200, Map.of("status", had ? "ok" : "error"));
            }
        } else if (path.equals("/myaccount/settings_notifications/")) {
            if (signedOut(ex, account)) {
                return true;
            }
            Map<String, Boolean> mail = mailSettings(account);
            if (method.equals("POST")) {
                Map<String, String> fields = form(ex);
                for (String key : mail.keySet()) {
                    if (fields.containsKey(key)) {
                        mail.put(key, fields.get(key).equals("1"));
                    }
                }
                send(ex, 200, Map.of("status", "ok"));
            } else {
                send(ex, 200, mail);
            }
        } else if (AD.matcher(path).matches()) {
            Map<String, Object> ad = server.ads.get(AD.matcher(path).replaceAll("$1"));
            if (ad == null) {
                send(ex, 404, Map.of("error", Map.of("message", "No such ad")));
            } else {
                send(ex, 200, Map.of("id", ad.get("id"), "title", ad.get("title"), "description", ad.get("description"),
                        "user_name", server.users.get(ad.get("seller")).get("name")));
            }
        } else {
            return false;
        }
        return true;
    }

    private void login(HttpExchange ex, Map<String, String> fields) throws IOException {
        // The phone form sends its login as login[email_phone]; a phone number waiting for its SMS code sends the code as the password.
        String login = fields.getOrDefault("login[email]", fields.getOrDefault("login[email_phone]", ""));
        String password = fields.get("login[password]");
        Map<String, Object> account = server.userByLogin(login);
        if (account == null) {
            send(ex, 200, Map.of("status", "error", "form_errors", Map.of("login", "Нет такого пользователя")));
        } else if (password != null && account.containsKey("sms_code") && !password.equals(account.get("password"))) {
            // The code stays until the right one comes; the account's own password signs in all the same.
            if (password.equals(account.get("sms_code"))) {
                account.remove("sms_code");
                send(ex, 200, Map.of("status", "ok", "access_token", account.get("token"), "user_id", account.get("id")));
            } else {
                send(ex, 200, Map.of("status", "error", "form_errors", Map.of("login", "Неверный код из SMS")));
            }
        } else if (password == null && PHONE.matcher(login).matches()) {
            sendCode(account, login);
            send(ex, 200, Map.of("status", "sms_code_sent"));
        } else if (!fields.getOrDefault("login[password]", "").equals(account.get("password"))) {
            send(ex, 200, Map.of("status", "error", "form_errors", Map.of("password", "Неверный пароль")));
        } else {
            send(ex, 200, Map.of("status", "ok", "access_token", account.get("token"), "user_id", account.get("id")));
        }
    }

    private void register(HttpExchange ex, Map<String, String> fields) throws IOException {
        boolean phoneAllowed = fields.containsKey("register[email_phone]");
        String login = fields.getOrDefault(phoneAllowed ? "register[email_phone]" : "register[email]", "");
        String password = fields.getOrDefault("register[password]", "");
        // A phone number signs up without a password (the phone form hides that field): the code sent
        // to it by SMS signs it in.
        boolean phone = phoneAllowed && PHONE.matcher(login).matches() && !fields.containsKey("register[password]");
        Map<String, String> errors = new LinkedHashMap<>();
        if (!EMAIL.matcher(login).matches() && !phone) {
            errors.put("login", "Неверный e-mail");
        } else if (server.userByLogin(login) != null) {
            errors.put("login", "Такой пользователь уже есть");
        }
        if (!phone && password.length() < 6) {
            errors.put("password", "Пароль не короче 6 символов");
        } else if (!phone && !password.equals(fields.get("register[password2]"))) {
            errors.put("password", "Пароли не совпадают");
        }
        if (!"1".equals(fields.get("register[rules]"))) {
            errors.put("rules", "Нужно принять правила");
        }
        if (!errors.isEmpty()) {
            send(ex, 200, Map.of("status", "error", "form_errors", errors));
            return;
        }
        String id = String.valueOf(server.users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(1000) + 1);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("login", login);
        user.put("password", phone ? null : password);
        user.put("token", UUID.randomUUID().toString());
        user.put("name", login.contains("@") ? login.substring(0, login.indexOf('@')) : login);
        user.put("created", java.time.LocalDate.now().toString());
        List<String> phones = new ArrayList<>();
        if (phone) {
            phones.add(login);
        }
        user.put("phones", phones);
        user.put("sms_phone", null);
        user.put("badges", new ArrayList<>());
        user.put("online", false);
        user.put("last_seen", null);
        user.put("response_time", null);
        mailSettings(user).put("newsletter", "1".equals(fields.get("register[newsletter]")));
        server.users.put(id, user);
        if (phone) {
            sendCode(user, login);
            send(ex, 200, Map.of("status", "ok"));
        } else {
            send(ex, 200, Map.of("status", "ok", "access_token", user.get("token"), "user_id", id));
        }
    }

    /** Sends the phone number a new code by SMS from "Info", the code on its third line (written here, as there is no radio), and keeps it in the user's record. */
    private static void sendCode(Map<String, Object> user, String phone) {
        String code = String.format("%04d", java.util.concurrent.ThreadLocalRandom.current().nextInt(10000));
        user.put("sms_code", code);
        System.out.println("[market-server] SMS to " + phone + " from Info: Torg\\nКод для входа:\\n" + code);
    }

    /** Whether no user is signed in; then answers 401. */
    private static boolean signedOut(HttpExchange ex, Map<String, Object> account) throws IOException {
        if (account == null) {
            send(ex, 401, Map.of("error", Map.of("message", "Not signed in")));
        }
        return account == null;
    }
}
