/*
 * Listens for the app's broadcasts on observing an ad and passes them to the listener. register
 * and unregister must come in pairs on the same context. A change broadcast reports the ad's id
 * and whether it is now observed; an error broadcast reports a message.
 */
package pl.velvolin.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garletor.torg.R

/**
 * Hears the outcome of observing an ad (from ObserveAdIntentService) and tells the listener.
 */
class ObservedAdReceiverHelper(private val listener: OnAdObservingListener) {

    interface OnAdObservingListener {
        fun onAdObserved(adId: String?, isObserved: Boolean)

        fun onObservingError(message: String)
    }

    /**
     * Every action other than CHANGED is treated as an error; only ERROR is registered.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == CHANGED) {
                // A missing flag counts as not observed.
                listener.onAdObserved(intent.getStringExtra("changed_ad_id"), intent.getBooleanExtra("isAddedToObserved", false))
            } else {
                @Suppress("DEPRECATION")
                val message = intent.getStringExtra("error_message") ?: (intent.getSerializableExtra("exception") as? Exception)?.message
                listener.onObservingError(message ?: context.getString(R.string.error_default))
            }
        }
    }

    fun register(context: Context) {
        val filter = IntentFilter(CHANGED)
        filter.addAction(ERROR)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(receiver)
    }

    private companion object {
        /**
         * Must match the actions the sender broadcasts.
         */
        const val CHANGED = "pl.velvolin.ad_observed_changed"
        const val ERROR = "pl.velvolin.ad_observed_changed_error"
    }
}
