/*
 * Initializer that keeps an analytics logger in a final field; its init returns at once and leaves
 * the application unchanged.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;

/**
 * Photo loader start-up.
 */
public class PhotoLoaderInitializer implements Initializer {
    private final AnalyticsLogger analyticsLogger;

    public PhotoLoaderInitializer(AnalyticsLogger analyticsLogger) {
        this.analyticsLogger = analyticsLogger;
    }

    @Override
    public void init(Application application) {
    }
}
