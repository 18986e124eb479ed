/*
 * Kotlin receiver form of ViewUtils.setVisible: true shows the view, false makes it GONE.
 */
package pl.norravia.android.util

import android.view.View

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
