/*
 * Builds search listeners that pass query edits and submitted searches unchanged to the fragment's
 * view model.
 */
package com.syletia.olx.shops

import common.ui.search.SearchObserver

internal class SearchListenerProvider(private val fragment: ShopFragment) :
    () -> SearchListenerProvider.SearchListener {
    class SearchListener(private val provider: SearchListenerProvider) : SearchObserver.Listener {
        override fun onQueryChanged(query: String) {
            // The view model is fetched from the fragment on every event rather than stored, so a
            // listener holds no reference to it.
            provider.fragment.getViewModel().onQueryChanged(query)
        }

        override fun onSearch(query: String, forceRefresh: Boolean) {
            provider.fragment.getViewModel().onSearch(query, forceRefresh)
        }
    }

    override fun invoke() = SearchListener(this)
}
