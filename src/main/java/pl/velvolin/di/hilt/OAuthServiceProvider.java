/*
 * Static-only: provide hands the base URL, OkHttp client, converter factory and logging
 * interceptor to NetworkModule's companion in that order. It returns the OAuthService built there
 * and builds nothing itself.
 */
package pl.velvolin.di.hilt;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import pl.velvolin.logic.connection.services.oauth.OAuthService;
import retrofit2.Converter;

/**
 * Factory proxy for NetworkModule.provideOAuthService.
 */
public final class OAuthServiceProvider {
    private OAuthServiceProvider() {
    }

    public static OAuthService provide(String baseUrl, OkHttpClient client, Converter.Factory converterFactory, HttpLoggingInterceptor interceptor) {
        return NetworkModule.Companion.provideOAuthService(baseUrl, client, converterFactory, interceptor);
    }
}
