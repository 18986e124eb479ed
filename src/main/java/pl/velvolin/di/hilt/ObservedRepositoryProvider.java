package pl.velvolin.di.hilt;

import pl.norravia.data.observed.ObservedAdDao;
import pl.norravia.data.observed.ObservedDatabase;

/**
 * Factory proxy for ObservedAdsModule.provideObservedAdDao.
 */
public final class ObservedRepositoryProvider {
    private ObservedRepositoryProvider() {
    }

    public static ObservedAdDao provide(ObservedDatabase database) {
        return ObservedAdsModule.Companion.provideObservedAdDao(database);
    }
}
