package pl.velvolin.helpers.managers;

/**
 * The signed-in user's login and numeric id.
 */
public class UserManager {
    private static String login;
    private static String numericUserId;

    public static String getUserLogin() {
        return login;
    }

    public static boolean isLoggedIn() {
        return login != null;
    }

    public static void setLogin(String newLogin) {
        login = newLogin;
    }

    public static String getNumericUserId() {
        return numericUserId;
    }

    public static void setNumericUserId(String id) {
        numericUserId = id;
    }
}
