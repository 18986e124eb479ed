/*
 * Static-only: provide takes no input and returns the Retrofit converter factory that
 * NetworkModule's companion supplies, unchanged.
 */
package pl.velvolin.di.hilt;

import retrofit2.Converter;

/**
 * Factory proxy for NetworkModule.provideJsonConverterFactory.
 */
public final class ConverterFactoryProvider {
    private ConverterFactoryProvider() {
    }

    public static Converter.Factory provide() {
        return NetworkModule.Companion.provideJsonConverterFactory();
    }
}
