/*
 * Puts the bearer token from the token store on each outgoing OkHttp request. The store is read
 * per request, so a token set later applies to the next call. getAccessToken reads the same store
 * for callers outside the HTTP chain.
 */
package pl.velvolin.logic.connection.services.oauth;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import pl.norravia.oauth.OAuthProvider;

/**
 * Adds the stored OAuth access token to each request.
 */
public class OAuthHeaderInterceptor implements Interceptor {
    private final Context context;
    private final OAuthProvider provider;
    private final OAuthTokenStore tokenStore;
    private final boolean anonymousUserDisabled;

    public OAuthHeaderInterceptor(Context context, OAuthProvider provider, OAuthTokenStore tokenStore, boolean anonymousUserDisabled) {
        this.context = context;
        this.provider = provider;
        this.tokenStore = tokenStore;
        this.anonymousUserDisabled = anonymousUserDisabled;
    }

    public String getAccessToken() {
        return tokenStore.getAccessToken();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With a null token the request goes on unchanged, without an Authorization header.
        String token = tokenStore.getAccessToken();
        if (token != null) {
            // header() replaces any Authorization header already on the request rather than adding
            // a second one.
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    }
}
