package pl.velvolin.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Completes app URLs with the parameters every request carries.
 */
public class UrlHelper {
    public static Uri.Builder completeBuilder(Uri.Builder builder) {
        return builder.appendQueryParameter("json", "1");
    }

    /**
     * Opens the address in the app that shows it (the browser).
     */
    public static void openUrl(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
