package pl.velvolin.di.hilt;

import pl.norravia.data.observed.ObservedDatabase;
import pl.norravia.data.observed.ObservedRepository;

/**
 * Factory proxy for the observed ads repository over the database.
 */
public final class ObservedRepositoryProvider {
    private ObservedRepositoryProvider() {
    }

    public static ObservedRepository provide(ObservedDatabase database) {
        return new ObservedRepository(database);
    }
}
