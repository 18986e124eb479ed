/*
 * Binds the generic search view to SearchParam suggestions. Both constructors only delegate, so
 * all setup comes from the parent's initialize.
 */
package pl.velvolin.helpers.suggestions.search;

import android.content.Context;
import android.util.AttributeSet;

import pl.velvolin.data.SearchParam;
import pl.velvolin.helpers.suggestions.CustomSearchView;

public class QuerySearchParamSearchView extends CustomSearchView<SearchParam> {

    public QuerySearchParamSearchView(Context context) {
        super(context);
    }

    public QuerySearchParamSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
