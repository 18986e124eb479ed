/*
 * Process-wide static state: the user's cities, the push token and the last token sent to the
 * server, plus setters that pass data versions on to UserManager. The fields are plain statics
 * with no locking, start null and last only as long as the process.
 */
package pl.velvolin.logic;

import java.util.List;

import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.helpers.managers.UserManager;

/**
 * App-wide state kept while the app runs.
 */
public class AppFlags {
    private static List<LocationAutocompleteData> userCities;
    private static String gcmToken;
    /**
     * ApiService.shouldSendToken compares against this, so while it is null any non-null token
     * counts as new and is sent.
     */
    private static String sentGcmToken;

    public static List<LocationAutocompleteData> getUserCities() {
        return userCities;
    }

    public static void setUserCities(List<LocationAutocompleteData> cities) {
        userCities = cities;
    }

    public static String getGcmToken() {
        return gcmToken;
    }

    public static void setGcmToken(String token) {
        gcmToken = token;
    }

    public static String getSentGcmToken() {
        return sentGcmToken;
    }

    public static void setSentGcmToken(String token) {
        sentGcmToken = token;
    }

    /**
     * The data versions are kept by UserManager.
     */
    public static void setCategoryTreeVersion(int version) {
        UserManager.setCategoriesVersion(version);
    }

    /**
     * ParametersVersions.currentDefinitions reads UserManager.getParameterVersion back, and
     * ParametersLoader puts that version in its cache file name.
     */
    public static void setParametersVersion(int version) {
        UserManager.setParameterVersion(version);
    }
}
