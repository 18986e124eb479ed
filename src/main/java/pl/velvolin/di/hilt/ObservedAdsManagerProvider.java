/*
 * Static-only: provide passes the context and the observed-ad DAO to ObservedAdsModule's companion
 * and returns the ObservedAdsManager it builds, unchanged.
 */
package pl.velvolin.di.hilt;

import android.content.Context;

import pl.norravia.data.observed.ObservedAdDao;
import pl.velvolin.helpers.managers.ObservedAdsManager;

/**
 * Factory proxy for ObservedAdsModule.provideObservedAdsManager.
 */
public final class ObservedAdsManagerProvider {
    private ObservedAdsManagerProvider() {
    }

    public static ObservedAdsManager provide(Context context, ObservedAdDao dao) {
        return ObservedAdsModule.Companion.provideObservedAdsManager(context, dao);
    }
}
