package pl.velvolin.helpers;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open things in other apps.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
