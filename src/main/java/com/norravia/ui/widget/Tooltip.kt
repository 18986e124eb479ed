package com.norravia.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.garletor.torg.R

/**
 * Shows a tooltip with the text below the anchor, moved sideways by the margin; tapping it
 * closes it and accepts it.
 */
fun showTooltip(anchor: View, text: String, marginHorizontal: Int, onAccept: () -> Unit): PopupWindow {
    val view = LayoutInflater.from(anchor.context).inflate(R.layout.view_tooltip, null) as TextView
    view.text = text
    val popup = PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    view.setOnClickListener {
        popup.dismiss()
        onAccept()
    }
    popup.showAsDropDown(anchor, marginHorizontal, 0)
    return popup
}
