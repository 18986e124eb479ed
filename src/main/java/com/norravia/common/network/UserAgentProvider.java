package com.norravia.common.network;

/**
 * Gives the user agent of HTTP requests.
 */
public interface UserAgentProvider {
    String getUserAgent();
}
