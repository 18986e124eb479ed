/*
 * Asks the input method manager to hide the soft keyboard from a view's window, or to show it for
 * a view.
 */
package pl.norravia.base.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard.
 */
object KeyboardHelper {
    @JvmStatic
    fun hide(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showFor(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The focused descendant gets the keyboard when there is one, otherwise the view itself;
        // SHOW_IMPLICIT marks the request as implicit.
        imm.showSoftInput(view.findFocus() ?: view, InputMethodManager.SHOW_IMPLICIT)
    }
}
