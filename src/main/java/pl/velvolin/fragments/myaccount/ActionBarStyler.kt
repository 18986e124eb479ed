package pl.velvolin.fragments.myaccount

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.ActionBar

/**
 * Colours an action bar, more or less see-through.
 */
object ActionBarStyler {
    @JvmStatic
    fun applyStyle(actionBar: ActionBar, color: Int, alpha: Float) {
        actionBar.setBackgroundDrawable(ColorDrawable(color).apply { this.alpha = (alpha * 255).toInt() })
    }
}
