/*
 * Sends one tracking event for a started purchase with delivery. It first sets the ad id and the
 * estimated delivery price, as text, as parameters on the global tracker, then fires the event.
 */
package pl.velvolin.features.safedeal.tracking

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.features.safedeal.data.TransactionInProgress

/** Tracks the start of a purchase with delivery. */
class TransactionTracker(private val transaction: TransactionInProgress) {
    fun track(context: Context) {
        NinjaTracker.setParameter("ad_id", transaction.ad.id)
        NinjaTracker.setParameter("delivery_price", transaction.estimatedDeliveryPrice.toString())
        NinjaTracker.trackEvent("delivery_transaction_start")
    }
}
