/*
 * Static-only: provide passes the app config to NetworkModule's companion and returns the OkHttp
 * interceptor it builds, unchanged.
 */
package pl.velvolin.di.hilt;

import okhttp3.Interceptor;
import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideAuthHeaderInterceptor.
 */
public final class HeadersProviderBase {
    private HeadersProviderBase() {
    }

    public static Interceptor provide(AppConfig config) {
        return NetworkModule.Companion.provideAuthHeaderInterceptor(config);
    }
}
