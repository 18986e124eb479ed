/*
 * Static-only: provide passes the context to ObservedAdsModule's companion and returns the
 * ObservedDatabase it builds, unchanged.
 */
package pl.velvolin.di.hilt;

import android.content.Context;

import pl.norravia.data.observed.ObservedDatabase;

/**
 * Factory proxy for ObservedAdsModule.provideObservedDatabase.
 */
public final class ObservedDatabaseProvider {
    private ObservedDatabaseProvider() {
    }

    public static ObservedDatabase provide(Context context) {
        return ObservedAdsModule.Companion.provideObservedDatabase(context);
    }
}
