package pl.norravia.base.ui

import android.os.SystemClock
import android.view.View

internal class ThrottledSearchInputClickListener(
    private val searchBar: SearchBar
) : View.OnClickListener {
    /**
     * Zero lets the first click through. It is updated only when a click is handled.
     */
    var lastClickTime = 0L

    override fun onClick(v: View?) {
        // ignores clicks that follow the last handled one within a second
        if (SystemClock.elapsedRealtime() > lastClickTime + 1000) {
            searchBar.onSearchInputClicked?.invoke()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
