package n.b.f;

import android.content.Context;

import com.garletor.torg.R;

import java.util.Locale;

/**
 * Storage helper: reads the app's stored settings.
 */
public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    public Locale getLocale() {
        return new Locale(context.getString(R.string.cmt_language));
    }
}
