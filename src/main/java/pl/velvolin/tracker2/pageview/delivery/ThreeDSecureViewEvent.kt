/*
 * Sets the transaction's ad id as ad_id directly on NinjaTracker and sends delivery_secure_view,
 * even when the context is null.
 */
package pl.velvolin.tracker2.pageview.delivery

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.features.safedeal.data.TransactionInProgress

/** The 3-D Secure page shown for a purchase. */
class ThreeDSecureViewEvent(private val transaction: TransactionInProgress) {
    fun track(context: Context?) {
        NinjaTracker.setParameter("ad_id", transaction.ad.id)
        NinjaTracker.trackEvent("delivery_secure_view")
    }
}
