package com.norravia.common.util;

/**
 * Tracks app events.
 */
public interface Tracker {
    void track(String event);
}
