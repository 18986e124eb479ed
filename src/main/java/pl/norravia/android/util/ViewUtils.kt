package pl.norravia.android.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
