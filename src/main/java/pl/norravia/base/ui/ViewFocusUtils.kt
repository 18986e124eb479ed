package pl.norravia.base.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * What a view gaining focus does to the screen: the soft keyboard is put away, so the view it
 * covered stays in sight.
 */
object ViewFocusUtils {
    @JvmStatic
    fun onViewFocused(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
