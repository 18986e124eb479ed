/*
 * Autocomplete field whose background tint is set from one of two colour resources according to
 * focus.
 */
package pl.norravia.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.garletor.torg.R;

/**
 * An autocomplete text whose underline takes the focus colour while it has focus.
 */
public class TintAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public TintAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing in this class calls this, so the tint changes only when a caller runs it; focused
     * gives input_focused, otherwise input_border.
     */
    public void refreshTint() {
        setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                isFocused() ? R.color.input_focused : R.color.input_border)));
    }
}
