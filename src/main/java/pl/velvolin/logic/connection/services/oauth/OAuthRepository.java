/*
 * Holds the access token in memory for token readers; it is null until set. volatile makes a token
 * set on one thread visible at once to request threads.
 */
package pl.velvolin.logic.connection.services.oauth;

/**
 * Keeps the access token got from the OAuth service.
 */
public class OAuthRepository implements OAuthTokenStore {
    private final OAuthService service;
    private volatile String accessToken;

    public OAuthRepository(OAuthService service) {
        this.service = service;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String token) {
        accessToken = token;
    }
}
