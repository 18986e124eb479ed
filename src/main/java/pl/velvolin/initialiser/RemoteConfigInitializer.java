/*
 * Initializer that takes an analytics logger and the app config and keeps both in final fields;
 * its init returns at once, so this step leaves the application unchanged.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.config.AppConfig;

/**
 * Remote configuration start-up.
 */
public class RemoteConfigInitializer implements Initializer {
    private final AnalyticsLogger analyticsLogger;
    private final AppConfig config;

    public RemoteConfigInitializer(AnalyticsLogger analyticsLogger, AppConfig config) {
        this.analyticsLogger = analyticsLogger;
        this.config = config;
    }

    @Override
    public void init(Application application) {
    }
}
