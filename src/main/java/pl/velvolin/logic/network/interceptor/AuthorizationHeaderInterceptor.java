/*
 * Puts the user agent and accepted language from the network configuration on every request before
 * passing it down the chain.
 */
package pl.velvolin.logic.network.interceptor;

import com.norravia.common.network.NetworkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the user agent and the accepted language to each request.
 */
public class AuthorizationHeaderInterceptor implements Interceptor {
    private final NetworkConfig network;

    public AuthorizationHeaderInterceptor(NetworkConfig network) {
        this.network = network;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value of the same name already set on the request.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", network.getUserAgent())
                .header("Accept-Language", network.acceptLanguage())
                .build());
    }
}
