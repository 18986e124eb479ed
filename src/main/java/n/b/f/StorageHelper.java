/*
 * Builds a Locale from the language code kept as a string resource, so the result follows the
 * context's resource configuration.
 */
package n.b.f;

import android.content.Context;

import com.garletor.torg.R;

import java.util.Locale;

/**
 * Storage helper: reads the app's stored settings.
 */
public class StorageHelper {
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    public Locale getLocale() {
        return new Locale(context.getString(R.string.cmt_language));
    }
}
