/*
 * Start-up step that has to run before any static ObservedAdsManager call, because load() reads
 * the stored ids and installs this manager as the shared instance.
 */
package pl.velvolin.initialiser;

import android.app.Application;

import com.norravia.common.analytics.AnalyticsLogger;
import pl.velvolin.helpers.managers.ObservedAdsManager;

/**
 * Observed ads start-up: loads the stored observed ads into the manager.
 */
public class ObservedAdsManagerInitializer implements Initializer {
    private final ObservedAdsManager observedAdsManager;
    private final AnalyticsLogger analyticsLogger;

    public ObservedAdsManagerInitializer(ObservedAdsManager observedAdsManager, AnalyticsLogger analyticsLogger) {
        this.observedAdsManager = observedAdsManager;
        this.analyticsLogger = analyticsLogger;
    }

    @Override
    public void init(Application application) {
        observedAdsManager.load();
        // The static accessor works only after load() has set the instance; three stored ids, for
        // example, log "Observed ads loaded: 3".
        analyticsLogger.log("Observed ads loaded: " + ObservedAdsManager.getObservedAdsIds().size());
    }
}
