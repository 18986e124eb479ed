/*
 * Returns the delivery host string from the device info helper, unchanged, and the class cannot be
 * instantiated.
 */
package pl.velvolin.di.hilt;

import pl.velvolin.helpers.DeviceInfoHelper;

/**
 * Provides the DELIVERY_PL_HOST string.
 */
public final class SessionIdProvider {
    private SessionIdProvider() {
    }

    public static String provide(DeviceInfoHelper deviceInfoHelper) {
        return deviceInfoHelper.getDeliveryHost();
    }
}
