/*
 * Static-only: provide passes the app config and context to NetworkModule's companion and returns
 * the OkHttpClient it builds. Nothing is cached here.
 */
package pl.velvolin.di.hilt;

import android.content.Context;

import okhttp3.OkHttpClient;
import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideOAuthClient.
 */
public final class HttpClientProvider {
    private HttpClientProvider() {
    }

    public static OkHttpClient provide(AppConfig config, Context context) {
        return NetworkModule.Companion.provideOAuthClient(config, context);
    }
}
