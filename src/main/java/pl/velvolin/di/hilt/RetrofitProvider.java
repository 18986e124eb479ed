/*
 * Static-only: provide passes the context, app config and authenticator to NetworkModule's
 * companion and returns the OkHttpClient that provideRestApiClient builds. No Retrofit instance is
 * made here.
 */
package pl.velvolin.di.hilt;

import android.content.Context;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import pl.velvolin.config.AppConfig;

/**
 * Factory proxy for NetworkModule.provideRestApiClient.
 */
public final class RetrofitProvider {
    private RetrofitProvider() {
    }

    public static OkHttpClient provide(Context context, AppConfig config, Authenticator authenticator) {
        return NetworkModule.Companion.provideRestApiClient(context, config, authenticator);
    }
}
