/*
 * Process-wide application object that exposes its injected services through static and instance
 * getters. onCreate keeps a fixed order: publish the instance, run the subclass hook, build the
 * component, inject the fields, start the modules, then run the initializers. The static getters
 * read the shared static instance, so before onCreate they return null or throw. Factory-style
 * getters build a new object on each call, while intentFactory, settings and naviMenuFactory are
 * created once per application.
 */
package pl.velvolin.application;

import android.app.Application;

import java.util.LinkedHashMap;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import pl.norravia.cee.application.CeeAppComponents;
import pl.velvolin.config.AppConfig;
import pl.velvolin.data.ParametersController;
import pl.velvolin.data.ad.Ad;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.helpers.DeviceInfoHelper;
import pl.velvolin.initialiser.InitializerRegistry;
import pl.velvolin.activities.menu.NaviMenuFactory;
import pl.velvolin.providers.ConfigProvider;
import pl.velvolin.tracker.builder.TrackerBuilder;
import pl.velvolin.tracker.trackers.TrackerParams;
import pl.velvolin.tracker.trackers.XtraAtInternetParams;

/**
 * Base application: builds the Hilt component, injects itself from it, starts Koin with the
 * bridge modules and the app module, then runs the initializers.
 */
public class TablicaApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * Set at the start of onCreate and never cleared, so every static accessor sees the last
     * created application.
     */
    private static TablicaApplication instance;
    /**
     * Process-wide flag with no persistence; it resets to false when the process restarts.
     */
    private static boolean waitingForSmsCode;

    protected CeeAppComponents appComponent;
    /**
     * Null until onCreate builds it; generatedComponent and the static ParametersController
     * getters read it.
     */
    private BaseApplicationComponent component;
    private final IntentFactory intentFactory = new IntentFactory();
    private final TrackingSettings settings = new TrackingSettings();
    private final NaviMenuFactory naviMenuFactory = new NaviMenuFactory();

    /**
     * Filled by component.inject in onCreate through ApplicationMembersInjector; null before that
     * call.
     */
    InitializerRegistry initializerRegistry;
    n.b.b.EventLogger eventLogger;
    AppConfig config;
    DeviceInfoHelper deviceInfoHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so code reached from the later steps can already use getInstance and the
        // other static accessors.
        instance = this;
        // Hook that runs before the component is built; it does nothing here, and an overriding
        // subclass can set appComponent in it.
        initAppComponents();
        component = TablicaApplicationComponent.builder()
                .applicationContextModule(new ApplicationContextModule(this))
                .build();
        // Must run before initializerRegistry.init below, or initializerRegistry is still null and
        // the call throws.
        component.inject(this);
        AppModules.start(this);
        initializerRegistry.init(this);
    }

    protected void initAppComponents() {
    }

    /**
     * Hands back the component built in onCreate, or null if asked earlier.
     */
    @Override
    public Object generatedComponent() {
        return component;
    }

    public static TablicaApplication getInstance() {
        return instance;
    }

    public static TablicaApplication instance() {
        return instance;
    }

    public CeeAppComponents appComponent() {
        return appComponent;
    }

    public CeeAppComponents getComponent() {
        return appComponent;
    }

    public static TablicaApplication application() {
        return instance;
    }

    public ConfigProvider configProvider() {
        return createRequestFactory();
    }

    public NaviMenuFactory getNaviMenuFactory() {
        return naviMenuFactory;
    }

    public static boolean isWaitingForSmsCode() {
        return waitingForSmsCode;
    }

    public static void setWaitingForSmsCode(boolean waiting) {
        waitingForSmsCode = waiting;
    }

    /**
     * Dereferences instance.component, so calling it before onCreate throws a
     * NullPointerException.
     */
    public static ParametersController getApplicationProvider() {
        return instance.component.getParametersController();
    }

    public static ParametersController getProvider() {
        return instance.component.getParametersController();
    }

    /**
     * Returns the same injected object as getEventLogger, or null before injection.
     */
    public static n.b.b.EventLogger crashReporter() {
        return instance.eventLogger;
    }

    public static n.b.b.EventLogger getEventLogger() {
        return instance.eventLogger;
    }

    public AppConfig getConfig() {
        return config;
    }

    /** The app's parts that screens reach through the application: its configuration. */
    public AppComponent getAppComponent() {
        // Builds a new wrapper around the current config on each call, so two calls never return
        // the same object.
        return new AppComponent(new AppComponent.ConfigHolder(getConfig()));
    }

    public AppConfig getAppConfig() {
        return config;
    }

    public IntentFactory getIntentFactory() {
        return intentFactory;
    }

    public TrackingSettings getSettings() {
        return settings;
    }

    /**
     * Returns a fresh ConfigProvider on each call, which configProvider also relies on.
     */
    public ConfigProvider createRequestFactory() {
        return new ConfigProvider();
    }

    protected TrackerBuilder createTrackerBuilder() {
        return new TrackerBuilder();
    }

    /**
     * Does nothing here; subclasses can override it, as they can the method below.
     */
    public void addCategoryFromAd(TrackerParams params, XtraAtInternetParams.Builder builder, Ad ad) {
    }

    public void addCategoryFromParams(TrackerParams params, XtraAtInternetParams.Builder builder, LinkedHashMap<String, ParameterField> failedparams) {
    }
}
