/*
 * Builds the OAuth service's OkHttp client around an AuthorizationHeaderInterceptor made from the
 * network config. Each buildClient call returns a new client with its own connection pool.
 */
package pl.velvolin.logic.connection.services.oauth;

import android.content.Context;

import com.norravia.common.network.NetworkConfig;

import okhttp3.OkHttpClient;
import pl.velvolin.logic.network.interceptor.AuthorizationHeaderInterceptor;

/**
 * Builds the HTTP client of the OAuth service.
 */
public class OAuthModuleBuilder {
    private final Context context;
    private final NetworkConfig network;

    public OAuthModuleBuilder(Context context, NetworkConfig network) {
        this.context = context;
        this.network = network;
    }

    public OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthorizationHeaderInterceptor(network))
                .build();
    }
}
