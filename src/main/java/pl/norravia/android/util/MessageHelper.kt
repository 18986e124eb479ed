package pl.norravia.android.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Short messages to the user.
 */
object MessageHelper {
    @JvmStatic
    fun showToast(context: Context, @StringRes text: Int) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(fragment: Fragment, @StringRes text: Int) {
        fragment.context?.let { showToast(it, text) }
    }
}
