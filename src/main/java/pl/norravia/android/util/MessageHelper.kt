/*
 * Toast helpers. The fragment and nullable variants show nothing when there is no context or no
 * text, and each String variant uses the short length.
 */
package pl.norravia.android.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Short messages to the user.
 */
object MessageHelper {
    /** Shows the message as a toast, a long one where asked. */
    @JvmStatic
    fun showMessage(context: Context, @StringRes message: Int, long: Boolean) {
        Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, @StringRes text: Int) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(fragment: Fragment, @StringRes text: Int) {
        // A fragment that is not attached has no context, so nothing is shown.
        fragment.context?.let { showToast(it, text) }
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        if (context != null && message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showFragmentMessage(fragment: Fragment, message: String) {
        showMessage(fragment.context, message)
    }
}
