package pl.norravia.android.util;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The support action bar of an activity, where it has one.
 */
public final class ActionBarUtils {
    private ActionBarUtils() {
    }

    public static ActionBar getActionBar(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }
}
