/*
 * Static wrappers over android.util.Log that pass the tag and throwable through unchanged and turn
 * the message into text with String.valueOf, so a null message is logged as "null" instead of
 * failing.
 */
package pl.velvolin.helpers;

import android.util.Log;

/**
 * Writes app logs.
 */
public class AppLog {
    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * Writes at the same debug priority as debug, and logError writes exactly as error does.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * The throwable must not be null, because its message is read first; a throwable with no
     * message logs the text "null".
     */
    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
