package pl.velvolin.logic;

/**
 * Versions of the parameter definitions.
 */
public class ParametersVersions {
    public static class ApiVersions {
        public static int currentDefinitions() {
            return UserManager.getParameterVersion();
        }

        public static String currentVersion() {
            return UserManager.getApiParametersVersion();
        }
    }
}
