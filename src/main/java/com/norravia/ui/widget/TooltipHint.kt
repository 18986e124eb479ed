/*
 * Places a long toast just under the anchor's top-left corner on screen.
 */
package com.norravia.ui.widget

import android.view.Gravity
import android.view.View
import android.widget.Toast

/**
 * Shows a short hint next to the view.
 */
fun showTooltipHint(anchor: View, text: String) {
    val location = IntArray(2)
    anchor.getLocationOnScreen(location)
    Toast.makeText(anchor.context, text, Toast.LENGTH_LONG).apply {
        // Shifting down by the anchor's height starts the hint at its bottom edge.
        setGravity(Gravity.TOP or Gravity.START, location[0], location[1] + anchor.height)
    }.show()
}
