package com.norravia.databinding

import android.widget.TextView

object TextBindingAdapters {
    /** Sets the text unless the view shows it already. */
    @JvmStatic
    fun bindText(view: TextView, text: String?) {
        if (view.text.toString() != (text ?: "")) {
            view.text = text
        }
    }
}
