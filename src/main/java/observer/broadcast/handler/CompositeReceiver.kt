package observer.broadcast.handler

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garletor.torg.R
import com.google.android.material.snackbar.Snackbar

/**
 * Registers its receivers for the ad-observed broadcasts while the activity is resumed.
 */
class CompositeReceiver(private vararg val receivers: BroadcastReceiver) {
    fun register(activity: Activity) {
        val filter = IntentFilter("pl.velvolin.ad_observed_changed")
        filter.addAction("pl.velvolin.ad_observed_changed_error")
        receivers.forEach { activity.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED) }
    }

    fun unregister(activity: Activity) {
        receivers.forEach { activity.unregisterReceiver(it) }
    }
}

/**
 * Shows the outcome of observing an ad in a snackbar on the host view.
 */
class SnackbarReceiver(private val hostView: () -> android.view.View?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val view = hostView() ?: return
        val added = intent.getBooleanExtra("isAddedToObserved", false)
        val text = if (intent.action == "pl.velvolin.ad_observed_changed") {
            context.getString(if (added) R.string.added_to_observed else R.string.removed_from_observed)
        } else {
            intent.getStringExtra("error_message") ?: context.getString(R.string.error_default)
        }
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }
}

/**
 * Tells the shown ad fragments that an ad's observed state changed.
 */
class AdFragmentsReceiver(private val activity: Activity, private val fragments: () -> List<pl.velvolin.app.ad.fragment.AdFragment>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        fragments().forEach { it.refreshOnSwipe() }
    }
}
