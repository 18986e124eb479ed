package pl.velvolin.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the URL of a push message.
 */
public class UrlNotificationPassActivity {
    public static Intent createIntent(Context context, String url, String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("notification_id", id);
    }
}
