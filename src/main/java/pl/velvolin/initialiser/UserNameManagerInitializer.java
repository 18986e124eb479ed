package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.helpers.managers.UserNameManager;

/**
 * User name start-up.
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
    }
}
