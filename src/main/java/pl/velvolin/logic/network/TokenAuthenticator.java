/*
 * Lets OkHttp retry a request refused with 401 once, adding the access token from the interceptor
 * as a Bearer header. A request that already carried an Authorization header is not retried again,
 * which stops a second 401 from looping.
 */
package pl.velvolin.logic.network;

import com.norravia.common.network.NetworkConfig;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor;

/**
 * Answers a 401 by retrying once with the stored access token; with no token the 401 stands.
 */
public class TokenAuthenticator implements Authenticator {
    private final OAuthHeaderInterceptor oAuthController;
    private final NetworkConfig network;

    public TokenAuthenticator(OAuthHeaderInterceptor oAuthController, NetworkConfig network) {
        this.oAuthController = oAuthController;
        this.network = network;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        String token = oAuthController.getAccessToken();
        // A null answer tells OkHttp to give up and hand the 401 to the caller.
        if (token == null || response.request().header("Authorization") != null) {
            return null;
        }
        return response.request().newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
