/*
 * Shows no UI of its own. It records the push id and an opened-push event, starts a VIEW intent
 * for the URL, and finishes.
 */
package pl.velvolin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.naspers.clm.jninja.NinjaTracker;

/**
 * The target of a push notification with a URL: tracks the opened push and passes the URL on.
 */
public class UrlNotificationPassActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_ID = "notification_id";

    public static Intent createIntent(Context context, String url, String id) {
        return new Intent(context, UrlNotificationPassActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push id parameter is set before the event is tracked, and the URL is opened only
        // after both.
        NinjaTracker.setParameter("pushId", getIntent().getStringExtra(EXTRA_ID));
        NinjaTracker.trackEvent("pushOpn");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(EXTRA_URL))));
        finish();
    }
}
