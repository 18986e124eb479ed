/*
 * Creates a new AnalyticsLogger on every call to provide, and the private constructor blocks
 * instances.
 */
package pl.velvolin.di.hilt;

import com.norravia.common.analytics.AnalyticsLogger;

/**
 * Provides the analytics logger.
 */
public final class AnalyticsProvider {
    private AnalyticsProvider() {
    }

    public static AnalyticsLogger provide() {
        return new AnalyticsLogger();
    }
}
