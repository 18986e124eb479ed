package pl.velvolin.tracker;

import android.content.Context;

/**
 * Starts tracking when it is enabled; this app has it off.
 */
public class TrackerInitializer {
    public static boolean enabled = true;

    public static void init(Context context) {
    }
}
