/*
 * Opens the dialer with the number filled in, and the user still presses call.
 */
package pl.norravia.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number.
 */
public final class PhoneCallHelper {
    private PhoneCallHelper() {
    }

    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Needed when the context is not an activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
