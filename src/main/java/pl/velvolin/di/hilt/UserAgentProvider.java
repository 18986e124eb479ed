/*
 * Static-only: provide returns the REST API base URL string that NetworkModule's companion
 * computes from the app config.
 */
package pl.velvolin.di.hilt;

import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideRestApiBaseUrl.
 */
public final class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String provide(AppConfig config) {
        return NetworkModule.Companion.provideRestApiBaseUrl(config);
    }
}
