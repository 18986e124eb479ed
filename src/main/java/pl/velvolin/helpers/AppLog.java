package pl.velvolin.helpers;

import android.util.Log;

/**
 * Writes app logs.
 */
public class AppLog {
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
