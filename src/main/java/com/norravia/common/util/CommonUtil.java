package com.norravia.common.util;

/**
 * Logging utilities of the common module.
 */
public interface CommonUtil {
    void log(String message);

    void trackEvent(String event);
}
