/*
 * Initializer that takes an analytics logger, the app config and a staging flag and keeps them in
 * final fields; its init returns at once and leaves the application unchanged.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.config.AppConfig;

/**
 * A/B testing start-up; the A/B tests are fetched by ABTestIntentService.
 */
public class LaquesisInitializer implements Initializer {
    private final AnalyticsLogger analyticsLogger;
    private final AppConfig config;
    private final boolean staging;

    public LaquesisInitializer(AnalyticsLogger analyticsLogger, AppConfig config, boolean staging) {
        this.analyticsLogger = analyticsLogger;
        this.config = config;
        this.staging = staging;
    }

    @Override
    public void init(Application application) {
    }
}
