package pl.velvolin.logic.connection.services.oauth;

/**
 * Holds the OAuth access token sent with requests.
 */
public interface OAuthInterceptor {
    String getAccessToken();
}
