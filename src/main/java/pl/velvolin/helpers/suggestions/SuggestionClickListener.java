/*
 * Handles clicks on a suggestion in the dropdown: it writes the item's text into the field, closes
 * the dropdown, and then hands the item itself to the view's listener when one is set.
 */
package pl.velvolin.helpers.suggestions;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the chosen suggestion: hands it to the search listener and puts it in the search field.
 */
public class SuggestionClickListener implements AdapterView.OnItemClickListener {
    private final CustomSearchView<?> searchView;

    public SuggestionClickListener(CustomSearchView<?> searchView) {
        this.searchView = searchView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // String.valueOf gives the item's toString text, or "null" for a null item.
        searchView.getAutocomplete().setText(String.valueOf(item));
        searchView.getAutocomplete().dismissDropDown();
        // The cast is unchecked, so the listener receives whatever object the adapter holds at
        // that position.
        if (searchView.listener != null) {
            ((pl.velvolin.interfaces.SearchListener<Object>) searchView.listener).onSuggestionSelected(item);
        }
    }
}
