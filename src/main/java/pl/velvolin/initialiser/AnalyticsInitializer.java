/*
 * Start-up step whose init hands the application to the EasyTracker singleton; the config, the
 * device info and the log flag are taken by the constructor and kept in final fields.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

import pl.velvolin.config.AppConfig;
import pl.velvolin.helpers.DeviceInfoHelper;

/**
 * Analytics start-up: hands the application to the analytics tracker.
 */
public class AnalyticsInitializer implements Initializer {
    private final AppConfig config;
    private final DeviceInfoHelper deviceInfoHelper;
    private final boolean extraLogs;

    public AnalyticsInitializer(AppConfig config, DeviceInfoHelper deviceInfoHelper, boolean extraLogs) {
        this.config = config;
        this.deviceInfoHelper = deviceInfoHelper;
        this.extraLogs = extraLogs;
    }

    @Override
    public void init(Application application) {
        // The Application serves as the context here, and it lives as long as the process.
        EasyTracker.getInstance().setContext(application);
    }
}
