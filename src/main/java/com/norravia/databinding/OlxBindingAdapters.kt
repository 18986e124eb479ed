package com.norravia.databinding

import android.view.View

/**
 * Binding adapters shared by the bound layouts.
 */
object OlxBindingAdapters {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
