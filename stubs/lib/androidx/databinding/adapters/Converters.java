// Stand-in for the AndroidX data-binding adapters (databinding-adapters, not served): colour conversions.
package androidx.databinding.adapters;

import android.content.res.ColorStateList;

public class Converters {
    private Converters() {
    }

    public static ColorStateList convertColorToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

}
