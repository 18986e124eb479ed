/*
 * Gives the version parts of the definitions cache file names. Both are read from UserManager on
 * every call, so a changed version takes effect on the next load.
 */
package pl.velvolin.logic;

import pl.velvolin.helpers.managers.UserManager;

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
