package pl.velvolin.extensions

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Runs the block on the main thread after the delay, if the fragment is still added then.
 */
fun Fragment.runDelayed(ms: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({
        if (isAdded) {
            block()
        }
    }, ms)
}
