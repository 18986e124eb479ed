// Part of the marketplace replacement server: accounts and their settings. Keeps in memory the
// accounts (login, password, SMS number, mail settings), the tokens it gave at sign-in or
// registration and the codes it sent by SMS to phone numbers signing in. Seeded with one account.
package marketserver;

import static marketserver.MarketServer.send;
import static marketserver.MarketServer.form;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class AccountRoutes {

    /** An account and its settings. */
    public static final class Account {
        final String login;
        final String password;
        public String smsPhone;
        public final Map<String, Boolean> mail = new LinkedHashMap<>();

        Account(String login, String password) {
            this.login = login;
            this.password = password;
            mail.put("newsletter", false);
            mail.put("notifications", true);
            mail.put("alarms", true);
            mail.put("discount", false);
        }
    }

    private static final Map<MarketServer, AccountRoutes> OF_SERVER = new WeakHashMap<>();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{9,12}");

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** The code last sent by SMS to each phone number, which signs it in once. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    AccountRoutes() {
        Account seeded = new Account("user@torg.uz", "secret1");
        seeded.smsPhone = "998901234567";
        accounts.put(seeded.login, seeded);
    }

    /** The account routes of a server. */
    public static synchronized AccountRoutes of(MarketServer server) {
        return OF_SERVER.computeIfAbsent(server, s -> new AccountRoutes());
    }

    /** Answers the request if it is one of these routes; false otherwise. */
    boolean handled(HttpExchange ex, String method, String path) throws IOException {
        if (path.equals("/ajax/account/") && method.equals("POST")) {
            login(ex, form(ex));
        } else if (path.equals("/ajax/account/register/") && method.equals("POST")) {
            register(ex, form(ex));
        } else if (path.equals("/ajax/myaccount/settings_sms/")) {
            Account account = signedIn(ex);
            if (account == null) {
                return true;
            }
            if (method.equals("POST")) {
                String phone = form(ex).getOrDefault("sms[phone]", "");
                if (!PHONE.matcher(phone).matches()) {
                    send(ex, 200, Map.of("status", "error", "errors", Map.of("phone", "Неверный номер телефона")));
                } else {
                    account.smsPhone = phone;
                    send(ex, 200, Map.of("status", "ok"));
                }
            } else {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("phone", account.smsPhone);
                send(ex, 200, answer);
            }
        } else if (path.equals("/ajax/myaccount/removesmsnotifications/")) {
            Account account = signedIn(ex);
            if (account != null) {
                boolean had = account.smsPhone != null;
                account.smsPhone = null;
                send(ex, 200, Map.of("status", had ? "ok" : "error"));
            }
        } else if (path.equals("/myaccount/settings_notifications/")) {
            Account account = signedIn(ex);
            if (account == null) {
                return true;
            }
            if (method.equals("POST")) {
                Map<String, String> fields = form(ex);
                for (String key : account.mail.keySet()) {
                    if (fields.containsKey(key)) {
                        account.mail.put(key, fields.get(key).equals("1"));
                    }
                }
                send(ex, 200, Map.of("status", "ok"));
            } else {
                send(ex, 200, account.mail);
            }
        } else {
            return false;
        }
        return true;
    }

    private void login(HttpExchange ex, Map<String, String> fields) throws IOException {
        String login = fields.getOrDefault("login[email]", "");
        Account account = accounts.get(login);
        if (account == null) {
            send(ex, 200, Map.of("status", "error", "form_errors", Map.of("login", "Нет такого пользователя")));
        } else if (fields.containsKey("login[code]")) {
            if (fields.get("login[code]").equals(smsCodes.get(login))) {
                smsCodes.remove(login);
                send(ex, 200, Map.of("status", "ok", "access_token", token(login)));
            } else {
                send(ex, 200, Map.of("status", "error", "form_errors", Map.of("login", "Неверный код из SMS")));
            }
        } else if (!fields.containsKey("login[password]") && PHONE.matcher(login).matches()) {
            smsCodes.put(login, smsCode());
            send(ex, 200, Map.of("status", "sms_code_sent"));
        } else if (!fields.getOrDefault("login[password]", "").equals(account.password)) {
            send(ex, 200, Map.of("status", "error", "form_errors", Map.of("password", "Неверный пароль")));
        } else {
            send(ex, 200, Map.of("status", "ok", "access_token", token(login)));
        }
    }

    private void register(HttpExchange ex, Map<String, String> fields) throws IOException {
        boolean phoneAllowed = fields.containsKey("register[email_phone]");
        String login = fields.getOrDefault(phoneAllowed ? "register[email_phone]" : "register[email]", "");
        String password = fields.getOrDefault("register[password]", "");
        // A phone number is registered without a password: the code sent to it by SMS signs it in.
        boolean byPhone = phoneAllowed && PHONE.matcher(login).matches() && !fields.containsKey("register[password]");
        Map<String, String> errors = new LinkedHashMap<>();
        if (!EMAIL.matcher(login).matches() && !(phoneAllowed && PHONE.matcher(login).matches())) {
            errors.put("login", "Неверный e-mail");
        } else if (accounts.containsKey(login)) {
            errors.put("login", "Такой пользователь уже есть");
        }
        if (!byPhone && password.length() < 6) {
            errors.put("password", "Пароль не короче 6 символов");
        } else if (!byPhone && !password.equals(fields.get("register[password2]"))) {
            errors.put("password", "Пароли не совпадают");
        }
        if (!"1".equals(fields.get("register[rules]"))) {
            errors.put("rules", "Нужно принять правила");
        }
        if (!errors.isEmpty()) {
            send(ex, 200, Map.of("status", "error", "form_errors", errors));
            return;
        }
        Account account = new Account(login, byPhone ? null : password);
        account.mail.put("newsletter", "1".equals(fields.get("register[newsletter]")));
        accounts.put(login, account);
        if (byPhone) {
            smsCodes.put(login, smsCode());
            send(ex, 200, Map.of("status", "ok"));
        } else {
            send(ex, 200, Map.of("status", "ok", "access_token", token(login)));
        }
    }

    /** A new code, as the SMS sent to a phone number carries it. */
    private static String smsCode() {
        return String.format("%04d", java.util.concurrent.ThreadLocalRandom.current().nextInt(10000));
    }

    private String token(String login) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, login);
        return token;
    }

    /** The account whose token the request carries; otherwise answers 401 and gives null. */
    private Account signedIn(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String login = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        if (login == null) {
            send(ex, 401, Map.of("error", Map.of("message", "Not signed in")));
            return null;
        }
        return accounts.get(login);
    }
}
