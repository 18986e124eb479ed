/*
 * Picks colors by whether dark theme is on: in dark mode a fixed grey replaces the given or
 * primary text color, and darkenColor blends 20% toward black; otherwise colors pass through or
 * become black.
 */
package com.norravia.ui.common

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.garletor.torg.R

object ThemeColors {
internal fun getThemedColor(context: Context, color: Int): Int {
 return if (DarkTheme.isEnabled(context)) {
  ContextCompat.getColor(context, R.color.cdarkGrey_700)
 } else {
  color
 }
}

internal fun getPrimaryTextColor(context: Context): Int = if (DarkTheme.isEnabled(context)) {
 ContextCompat.getColor(context, R.color.cdarkGrey_700)
} else {
 ContextCompat.getColor(context, R.color.cBlack)
}

internal fun darkenColor(context: Context, color: Int): Int {
 return if (DarkTheme.isEnabled(context)) {
  ColorUtils.blendARGB(color, Color.BLACK, 0.2f)
 } else {
  color
 }
}
}
