package pl.velvolin.logic;

/**
 * Versions of the definitions the user's app holds.
 */
public class UserManager {
    private static int parameterVersion;
    private static String apiParametersVersion = "";
    private static int categoriesVersion;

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
