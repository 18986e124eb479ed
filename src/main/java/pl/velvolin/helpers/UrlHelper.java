package pl.velvolin.helpers;

import android.net.Uri;

/**
 * Completes app URLs with the parameters every request carries.
 */
public class UrlHelper {
    public static Uri.Builder completeBuilder(Uri.Builder builder) {
        return builder.appendQueryParameter("json", "1");
    }
}
