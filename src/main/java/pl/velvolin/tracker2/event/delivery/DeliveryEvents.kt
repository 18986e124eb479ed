package pl.velvolin.tracker2.event.delivery

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.data.openapi.Ad

/** Leaving the look-up code screen with back. */
class DeliveryLookupBackEvent(private val ad: Ad, private val source: String?) {
    fun track(context: Context) = trackBack("delivery_lookup_back", ad, source)
}

/** Leaving or cancelling the 3-D Secure page. */
class ThreeDSecureBackEvent(private val ad: Ad, private val source: String?) {
    fun track(context: Context) = trackBack("delivery_secure_back", ad, source)
}

private fun trackBack(event: String, ad: Ad, source: String?) {
    NinjaTracker.setParameter("ad_id", ad.id)
    NinjaTracker.setParameter("source", source)
    NinjaTracker.trackEvent(event)
}
