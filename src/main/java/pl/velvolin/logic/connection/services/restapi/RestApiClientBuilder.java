/*
 * Builds the REST API OkHttp client. Every request passes an AuthorizationHeaderInterceptor made
 * from the app config's network section, and the client uses the given authenticator. Each call
 * builds a new client.
 */
package pl.velvolin.logic.connection.services.restapi;

import android.content.Context;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import pl.velvolin.config.AppConfig;
import pl.velvolin.logic.network.interceptor.AuthorizationHeaderInterceptor;

/**
 * Builds the HTTP client of the REST API.
 */
public class RestApiClientBuilder {
    private final Context context;
    private final AppConfig config;
    private final Authenticator authenticator;

    public RestApiClientBuilder(Context context, AppConfig config, Authenticator authenticator) {
        this.context = context;
        this.config = config;
        this.authenticator = authenticator;
    }

    public OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthorizationHeaderInterceptor(config.getConfig().getNetwork()))
                .authenticator(authenticator)
                .build();
    }
}
