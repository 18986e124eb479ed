/*
 * Sets one color filter on every menu icon that exists, resolving the color resource once.
 */
package pl.norravia.android.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.core.content.ContextCompat;

/**
 * Tints the icons of a menu.
 */
public final class MenuUtils {
    private MenuUtils() {
    }

    public static void tintIcons(Menu menu, Context context, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate() gives the icon its own state, so the tint does not spread to other
                // users of the same drawable.
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
