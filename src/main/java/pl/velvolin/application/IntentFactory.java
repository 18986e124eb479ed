package pl.velvolin.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intents that push notifications open.
 */
public class IntentFactory {

    /**
     * Opens the app's launcher screen with the route as an extra.
     */
    public Intent createRouteIntent(Context context, String route) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("route", route);
        return intent;
    }

    public Intent createWebViewIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
