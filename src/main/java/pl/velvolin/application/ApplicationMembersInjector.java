/*
 * Static setters that write the package-private fields of TablicaApplication one by one, so a
 * component can fill an instance without reflection. Each setter just assigns, with no null check,
 * and calling one again replaces the earlier value.
 */
package pl.velvolin.application;

import pl.velvolin.config.AppConfig;
import pl.velvolin.helpers.DeviceInfoHelper;
import pl.velvolin.initialiser.InitializerRegistry;

/**
 * Sets the injected members of TablicaApplication.
 */
public final class ApplicationMembersInjector {
    /**
     * Private so the class cannot be instantiated; it only groups the static setters.
     */
    private ApplicationMembersInjector() {
    }

    public static void injectInitializerRegistry(TablicaApplication instance, InitializerRegistry initializerRegistry) {
        instance.initializerRegistry = initializerRegistry;
    }

    public static void injectEventLogger(TablicaApplication instance, n.b.b.EventLogger eventLogger) {
        instance.eventLogger = eventLogger;
    }

    public static void injectConfig(TablicaApplication instance, AppConfig config) {
        instance.config = config;
    }

    public static void injectDeviceInfoHelper(TablicaApplication instance, DeviceInfoHelper deviceInfoHelper) {
        instance.deviceInfoHelper = deviceInfoHelper;
    }
}
