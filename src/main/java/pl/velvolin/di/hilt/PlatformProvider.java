/*
 * Static-only: provide returns the OAuth base URL string that NetworkModule's companion computes
 * from the app config.
 */
package pl.velvolin.di.hilt;

import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideOAuthBaseUrl.
 */
public final class PlatformProvider {
    private PlatformProvider() {
    }

    public static String provide(AppConfig config) {
        return NetworkModule.Companion.provideOAuthBaseUrl(config);
    }
}
