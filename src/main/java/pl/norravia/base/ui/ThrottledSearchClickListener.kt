/*
 * Search-button listener: it submits a non-empty query or otherwise reports an input click, and
 * drops repeat clicks within a second of the last handled one.
 */
package pl.norravia.base.ui

import android.os.SystemClock
import android.view.View

internal class ThrottledSearchClickListener(private val searchBar: SearchBar) : View.OnClickListener {
    /**
     * elapsedRealtime of the last handled click, 0 before any click.
     */
    var lastClickTime = 0L
    override fun onClick(v: View?) {
        // ignores clicks that follow the last handled one within a second
        if (SystemClock.elapsedRealtime() > lastClickTime + 1000) {
            with(searchBar.searchInput) {
                if (text.length > 0) searchBar.onSearchSubmitted?.invoke(text.toString()) else searchBar.onSearchInputClicked?.invoke()
            }
            // Updated only on handled clicks: after a click at 5000, a click at 5800 is dropped
            // and a click at 6001 is handled.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
