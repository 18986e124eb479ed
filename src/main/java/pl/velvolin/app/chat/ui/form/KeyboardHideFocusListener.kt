/*
 * Focus listener that passes a view to ViewFocusUtils.onViewFocused only when that view gains
 * focus. Losing focus does nothing.
 */
package pl.velvolin.app.chat.ui.form

import android.view.View
import pl.norravia.base.ui.ViewFocusUtils

internal object KeyboardHideFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus)
            ViewFocusUtils.onViewFocused(v)
    }

}
