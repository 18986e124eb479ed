package pl.velvolin.gcm.urbanairship;

import android.content.Intent;

/**
 * Lets through the push intents of Urban Airship.
 */
public class UAIntentFilter {
    public static boolean shouldHandle(Intent intent) {
        return intent != null && intent.getAction() != null && intent.getAction().startsWith("com.urbanairship.push.");
    }
}
