/*
 * Initializer that keeps a staging flag and a DeviceInfoHelper in final fields; its init returns
 * without touching the application.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import pl.velvolin.helpers.DeviceInfoHelper;

/**
 * Ads start-up; not used in this app.
 */
public class BaxterInitializer implements Initializer {
    private final boolean staging;
    private final DeviceInfoHelper deviceInfoHelper;

    public BaxterInitializer(boolean staging, DeviceInfoHelper deviceInfoHelper) {
        this.staging = staging;
        this.deviceInfoHelper = deviceInfoHelper;
    }

    @Override
    public void init(Application application) {
    }
}
