/*
 * Backs an autocomplete dropdown: typing runs the filter, whose performFiltering calls source on
 * the filter's worker thread and whose publishResults swaps the adapter's items on the main
 * thread; setItems does the same swap for lists found elsewhere.
 */
package pl.velvolin.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

/**
 * Suggestions for the typed text, got from the source on the filter's thread.
 */
open class SearchSuggestionsAdapter<T>(context: Context, private val source: (String) -> List<T>) :
    ArrayAdapter<T>(context, android.R.layout.simple_dropdown_item_1line), Filterable {

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint, as when the text is cleared, reaches source as an empty string.
            val suggestions = source(constraint?.toString().orEmpty())
            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Notifying is off so clear and addAll don't each redraw; the single
            // notifyDataSetChanged below redraws once.
            setNotifyOnChange(false)
            clear()
            (results.values as List<T>?)?.let { addAll(it) }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = filter

    /**
     * Shows these suggestions, found elsewhere for the typed text.
     */
    open fun setItems(items: List<T>) {
        setNotifyOnChange(false)
        clear()
        addAll(items)
        notifyDataSetChanged()
    }
}
