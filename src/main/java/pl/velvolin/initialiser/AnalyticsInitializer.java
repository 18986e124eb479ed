package pl.velvolin.initialiser;

import android.app.Application;

import pl.velvolin.config.AppConfig;
import pl.velvolin.helpers.DeviceInfoHelper;

/**
 * Analytics start-up; analytics is switched off in this app.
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
    }
}
