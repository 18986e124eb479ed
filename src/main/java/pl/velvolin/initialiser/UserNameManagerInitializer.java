/*
 * Starts the user-details sync when the app starts: init writes one analytics log line and then
 * starts UserDetailsSyncIntentService with the application. It uses only the analytics logger.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.helpers.managers.UserNameManager;
import pl.velvolin.services.UserDetailsSyncIntentService;

/**
 * User name start-up: syncs the user's login and id with the server.
 */
public class UserNameManagerInitializer implements Initializer {
    private final AnalyticsLogger analyticsLogger;
    private final UserNameManager userNameManager;

    public UserNameManagerInitializer(AnalyticsLogger analyticsLogger, UserNameManager userNameManager) {
        this.analyticsLogger = analyticsLogger;
        this.userNameManager = userNameManager;
    }

    @Override
    public void init(Application application) {
        // Logged before the start call, so the line is written even if starting the service
        // throws.
        analyticsLogger.log("User sync started");
        UserDetailsSyncIntentService.start(application);
    }
}
