/*
 * Holds the base URL, user agent and accepted language given at construction, and returns them
 * unchanged. It also serves as its own UserAgentProvider.
 */
package com.norravia.common.network;

/**
 * Network settings: the server's base URL, the user agent and the accepted language.
 */
public class NetworkConfig implements UserAgentProvider {
    private final String baseUrl;
    private final String userAgent;
    private final String acceptLanguage;

    public NetworkConfig(String baseUrl, String userAgent, String acceptLanguage) {
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
        this.acceptLanguage = acceptLanguage;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public java.net.URI getApiUrl() {
        // The URI is parsed on each call, so a base URL that is not a valid URI throws
        // IllegalArgumentException here rather than at construction.
        return java.net.URI.create(baseUrl);
    }

    /**
     * Returns this config, whose getUserAgent gives the stored agent.
     */
    public NetworkConfig userAgent() {
        return this;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    public String acceptLanguage() {
        return acceptLanguage;
    }
}
