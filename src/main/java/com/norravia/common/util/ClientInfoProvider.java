package com.norravia.common.util;

/**
 * Describes the client app.
 */
public interface ClientInfoProvider {
}
