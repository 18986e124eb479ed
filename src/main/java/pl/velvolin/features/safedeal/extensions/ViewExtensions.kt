package pl.velvolin.features.safedeal.extensions

import android.view.View

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
