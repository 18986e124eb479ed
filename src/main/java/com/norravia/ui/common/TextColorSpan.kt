package com.norravia.ui.common

import android.text.TextPaint
import android.text.style.CharacterStyle

/** Draws the spanned text in the given colour. */
class TextColorSpan(private val color: Int) : CharacterStyle() {
    override fun updateDrawState(paint: TextPaint) {
        paint.color = color
    }
}
