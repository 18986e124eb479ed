/*
 * Only the exact, case-sensitive level "ERROR" logs as an error; any other level, null included,
 * logs as info.
 */
package pl.velvolin.helpers;

import android.util.Log;

/**
 * Writes app logs.
 */
public class Logger {
    public static void log(String level, String tag, String message) {
        Log.println("ERROR".equals(level) ? Log.ERROR : Log.INFO, tag, String.valueOf(message));
    }
}
