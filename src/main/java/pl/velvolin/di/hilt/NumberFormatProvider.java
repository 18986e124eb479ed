package pl.velvolin.di.hilt;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides the number format of the app locale.
 */
public final class NumberFormatProvider {
    private NumberFormatProvider() {
    }

    public static NumberFormat provide(Locale locale) {
        return NumberFormat.getInstance(locale);
    }
}
