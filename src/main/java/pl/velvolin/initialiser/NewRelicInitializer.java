/*
 * Initializer that takes an analytics logger, the app config and an extra-logs flag and keeps them
 * in final fields; its init returns at once and leaves the application unchanged.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.config.AppConfig;

/**
 * Monitoring start-up; not used in this app.
 */
public class NewRelicInitializer implements Initializer {
    private final AnalyticsLogger analyticsLogger;
    private final AppConfig config;
    private final boolean extraLogs;

    public NewRelicInitializer(AnalyticsLogger analyticsLogger, AppConfig config, boolean extraLogs) {
        this.analyticsLogger = analyticsLogger;
        this.config = config;
        this.extraLogs = extraLogs;
    }

    @Override
    public void init(Application application) {
    }
}
