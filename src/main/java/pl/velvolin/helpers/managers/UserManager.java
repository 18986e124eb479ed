/*
 * Keeps session values in static fields that live in memory only for as long as the process does;
 * every setter overwrites the value without checks or locking.
 */
package pl.velvolin.helpers.managers;

/**
 * The signed-in user's login and numeric id, and the versions of the definitions the user's app
 * holds.
 */
public class UserManager {
    private static String login;
    private static String numericUserId;
    private static int parameterVersion;
    /**
     * Starts as empty text, while the login and numeric id start as null and the int versions
     * start at 0.
     */
    private static String apiParametersVersion = "";
    private static int categoriesVersion;

    public static String getUserLogin() {
        return login;
    }

    /**
     * True for any login that has been set, even an empty one; only setLogin(null) makes it false
     * again.
     */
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

    public static int getParameterVersion() {
        return parameterVersion;
    }

    public static void setParameterVersion(int version) {
        parameterVersion = version;
    }

    public static void setApiParametersVersion(String version) {
        apiParametersVersion = version;
    }

    public static String getApiParametersVersion() {
        return apiParametersVersion;
    }

    public static void setCategoriesVersion(int version) {
        categoriesVersion = version;
    }
}
