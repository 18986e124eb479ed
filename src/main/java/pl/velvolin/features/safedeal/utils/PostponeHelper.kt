/*
 * Runs a lambda later on the calling thread's message queue, either on a later loop turn or after
 * a whole number of seconds. Each call uses its own new Handler.
 */
package pl.velvolin.features.safedeal.utils

import android.os.Handler
import android.os.Message

object PostponeHelper {

    @JvmStatic
    fun postOnce(postponed: () -> Unit) {
        PostponedHandler(postponed).sendEmptyMessage(1)
    }

    @JvmStatic
    fun postWithDelay(postponed: () -> Unit, seconds: Int) {
        PostponedHandler(postponed).sendEmptyMessageDelayed(1, (seconds * 1000).toLong())
    }

    private class PostponedHandler(private val action: () -> Unit): Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                1 -> action()
            }
        }
    }
}
