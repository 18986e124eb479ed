/*
 * Builds an adapter whose filter ignores the typed text and returns a copy of the current items;
 * the filter lambda and the overridden setItems share one list, so each setItems call changes what
 * later filtering returns.
 */
package pl.velvolin.helpers.suggestions.factories;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.velvolin.adapters.SearchSuggestionsAdapter;
import pl.velvolin.data.AutocompleteData;

/**
 * Makes the list that shows an input's suggestions: the ones last found, which its filter keeps.
 */
public class SuggestionAdapterFactory {
    public SearchSuggestionsAdapter<AutocompleteData> createAdapter(Context context, ArrayList<AutocompleteData> items) {
        // Copy-on-write lets a read that overlaps setItems see a whole list.
        final List<AutocompleteData> found = new CopyOnWriteArrayList<>(items);
        SearchSuggestionsAdapter<AutocompleteData> adapter = new SearchSuggestionsAdapter<AutocompleteData>(context, text -> new ArrayList<>(found)) {
            @Override
            public void setItems(List<? extends AutocompleteData> list) {
                found.clear();
                found.addAll(list);
                super.setItems(list);
            }
        };
        // This call goes through the override, so the shared list is refilled with the same items
        // before the adapter gets them.
        adapter.setItems(items);
        return adapter;
    }
}
