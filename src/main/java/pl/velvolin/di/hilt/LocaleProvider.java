package pl.velvolin.di.hilt;

import java.util.Locale;

/**
 * Provides the locale kept by the storage helper.
 */
public final class LocaleProvider {
    private LocaleProvider() {
    }

    public static Locale provide(n.b.f.StorageHelper storage) {
        return storage.getLocale();
    }
}
