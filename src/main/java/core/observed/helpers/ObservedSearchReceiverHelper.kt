/*
 * Wraps one broadcast receiver for the observe-search service's action and passes each broadcast
 * on to a callback. A ready status becomes a change of observed state, and any other status
 * becomes an error. The host pairs register() and unregister() on the same context. The receiver
 * is registered as not exported, so broadcasts from other apps do not reach it.
 */
package core.observed.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garletor.torg.R
import pl.velvolin.services.ObserveSearchService

/**
 * Hears the outcome of adding or removing an observed search (from ObserveSearchService) and
 * tells the callback.
 */
class ObservedSearchReceiverHelper(private val callback: Callback) {

    interface Callback {
        fun onObservedSearchChanged(requestId: String?, observed: Boolean)

        fun onError(error: String?)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra(ObserveSearchService.PARAM_STATUS) == ObserveSearchService.STATUS_READY) {
                // With no mode extra the broadcast counts as an add, so observed is true; only the
                // removed mode gives false.
                val mode = intent.getIntExtra(ObserveSearchService.PARAM_MODE, ObserveSearchService.MODE_ADD_OBSERVED_SEARCH)
                callback.onObservedSearchChanged(intent.getStringExtra(ObserveSearchService.PARAM_ID),
                    mode != ObserveSearchService.MODE_OBSERVED_SEARCH_REMOVED)
            } else {
                callback.onError(intent.getStringExtra(ObserveSearchService.PARAM_ERROR) ?: context.getString(R.string.error_default))
            }
        }
    }

    fun register(context: Context) {
        context.registerReceiver(receiver, IntentFilter(ObserveSearchService.ACTION), Context.RECEIVER_NOT_EXPORTED)
    }

    fun unregister(context: Context) {
        // Needs an earlier register() on the same context, because unregistering a receiver that
        // is not registered throws.
        context.unregisterReceiver(receiver)
    }
}
