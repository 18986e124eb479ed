/*
 * Subclasses the AppCompat SearchView and passes both constructors straight through to it.
 */
package pl.velvolin.widgets.search;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's search field.
 */
public class SearchView extends androidx.appcompat.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
