/*
 * Mirrors observed values onto a menu item's visibility, skipping a null item.
 */
package pl.velvolin.app.chat.attachments

import android.view.MenuItem
import androidx.lifecycle.Observer

class MenuVisibilityObserver<T>(
    private val item: MenuItem?
) : Observer<T> {

    override fun onChanged(enabled: T) {
        // Each value must be a Boolean at runtime, or the cast throws.
        item?.isVisible = enabled as Boolean
    }
}
