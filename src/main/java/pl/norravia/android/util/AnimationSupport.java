package pl.norravia.android.util;

import android.os.Build;

/**
 * Whether property animations can run on this device.
 */
public final class AnimationSupport {
    private AnimationSupport() {
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
