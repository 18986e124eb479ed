package pl.norravia.oauth;

/**
 * Gives the OAuth client data.
 */
public interface OAuthProvider {
}
