package pl.velvolin.logic.connection.services.oauth;

/**
 * The OAuth endpoints of the server.
 */
public interface OAuthService {
}
