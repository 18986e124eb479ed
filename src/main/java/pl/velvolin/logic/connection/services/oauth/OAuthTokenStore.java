package pl.velvolin.logic.connection.services.oauth;

/**
 * Stores the OAuth access token.
 */
public interface OAuthTokenStore extends OAuthInterceptor {
    void setAccessToken(String token);
}
