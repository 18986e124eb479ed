/*
 * Writes each analytics message to the debug log under the tag Analytics.
 */
package com.norravia.common.analytics;

import android.util.Log;

/**
 * Logs analytics messages.
 */
public class AnalyticsLogger {
    public void log(String message) {
        Log.d("Analytics", message);
    }
}
