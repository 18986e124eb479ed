/*
 * Binds the generic search view to LocationResult suggestions. Both constructors only delegate, so
 * all setup comes from the parent's initialize.
 */
package pl.velvolin.helpers.suggestions.search;

import android.content.Context;
import android.util.AttributeSet;

import pl.velvolin.data.location.LocationResult;
import pl.velvolin.helpers.suggestions.CustomSearchView;

public class LocationSearchView extends CustomSearchView<LocationResult> {

    public LocationSearchView(Context context) {
        super(context);
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
