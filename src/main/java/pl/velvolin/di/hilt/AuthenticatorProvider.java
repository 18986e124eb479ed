/*
 * Static-only: provide passes the OAuth header interceptor and the app config through unchanged
 * and returns whatever Authenticator NetworkModule's companion builds.
 */
package pl.velvolin.di.hilt;

import okhttp3.Authenticator;
import pl.velvolin.config.AppConfig;
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor;

/**
 * Factory proxy for NetworkModule.provideExchangeAuthorization.
 */
public final class AuthenticatorProvider {
    private AuthenticatorProvider() {
    }

    public static Authenticator provide(OAuthHeaderInterceptor interceptor, AppConfig config) {
        return NetworkModule.Companion.provideExchangeAuthorization(interceptor, config);
    }
}
