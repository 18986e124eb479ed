/*
 * Static-only: provide returns the Accept-Language string that NetworkModule's companion computes
 * from the app config.
 */
package pl.velvolin.di.hilt;

import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideAcceptLanguage.
 */
public final class ServerUrlProvider {
    private ServerUrlProvider() {
    }

    public static String provide(AppConfig config) {
        return NetworkModule.Companion.provideAcceptLanguage(config);
    }
}
