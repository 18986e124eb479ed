package pl.velvolin.helpers.suggestions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import android.util.AttributeSet;
import android.widget.AdapterView;

import org.apache.commons.lang3.StringUtils;

import com.garletor.torg.R;
import pl.velvolin.adapters.SearchSuggestionsAdapter;
import pl.velvolin.interfaces.SearchListener;
import pl.velvolin.widgets.search.SearchView;

/**
 * Wrapper class for SearchView that allows to easily take control over autocomplete's adapter
 *
 * @param <T> types of entries suggested by search component
 */
public abstract class CustomSearchView<T> extends SearchView {

    private static final String AUTOCOMPLETE_TEXT_KEY = "autoCompleteText";
    private static final String AUTOCOMPLETE_VISIBILITY_KEY = "autoCompleteVisibility";
    private SearchSuggestionsAdapter<T> mAdapter;

    SearchListener<T> listener;

    SearchAutoComplete mSearchAutoComplete;

    /**
     * Created at field initialisation, before the constructor body runs, so initialize() can
     * attach it.
     */
    AdapterView.OnItemClickListener suggestClickListener = new SuggestionClickListener(this);
    OnQueryTextListener onQueryChangeListener;

    public CustomSearchView(Context context) {
        super(context);
        initialize();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Runs from both constructors after the parent view is built. R.id.search_src_text must be a
     * SearchAutoComplete or the cast throws. The adapter starts out null until a subclass or
     * caller sets one.
     */
    public void initialize() {
        mSearchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        setAdapter(null, null);
        mSearchAutoComplete.setOnItemClickListener(suggestClickListener);
    }

    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {
        // Intentionally ignored; suggestions come from the autocomplete adapter.
    }

    /**
     * Registers the listener and keeps a reference to it
     *
     * @param listener listener to trigger on text change
     */
    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener);
        // Keeps the listener so this package can reach it later, because the parent keeps its own
        // copy private.
        onQueryChangeListener = listener;
    }

    protected SearchSuggestionsAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(SearchSuggestionsAdapter<T> adapter, SearchListener<T> listener) {
        this.mAdapter = adapter;
        mSearchAutoComplete.setAdapter(mAdapter);
        // AutoCompleteTextView raises a threshold below 1 to 1, so filtering starts after the
        // first character.
        mSearchAutoComplete.setThreshold(0);
        this.listener = listener;
    }

    /**
     * Create state passable between clearing up and creating of custom widget
     *
     * @return bundle depicting state of search
     */
    public Bundle getState() {
        Bundle bundle = new Bundle();
        bundle.putString(AUTOCOMPLETE_TEXT_KEY, mSearchAutoComplete.getText().toString());
        bundle.putBoolean(AUTOCOMPLETE_VISIBILITY_KEY, mSearchAutoComplete.isPopupShowing());
        return bundle;
    }

    /**
     * Read state passed form previous widget to restore user's view
     *
     * @param bundle bundle containing data from previous state
     * @see #getState()
     */
    public void setState(Bundle bundle) {
        String text = bundle.getString(AUTOCOMPLETE_TEXT_KEY);

        // The dropdown state is restored only together with the text. When this check fails,
        // neither is set.
        if (StringUtils.isNotEmpty(text)) {
            mSearchAutoComplete.setText(text);
            // Puts the cursor after the restored text rather than at the start.
            mSearchAutoComplete.setSelection(text.length());

            if (bundle.getBoolean(AUTOCOMPLETE_VISIBILITY_KEY, false)) {
                mSearchAutoComplete.showDropDown();
            }
        }
    }

    public SearchAutoComplete getAutocomplete() {
        return mSearchAutoComplete;
    }

    public void colorizeDropdownPopup(int color) {
        // The wrapped drawable is tintable and is a different object, so it has to be set back on
        // the view below.
        Drawable drawable = DrawableCompat.wrap(getAutocomplete().getDropDownBackground());
        DrawableCompat.setTint(drawable, color);
        getAutocomplete().setDropDownBackgroundDrawable(drawable);
        getAutocomplete().setDrawingCacheBackgroundColor(color);
    }
}
