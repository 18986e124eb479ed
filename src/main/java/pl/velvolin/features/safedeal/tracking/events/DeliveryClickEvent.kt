package pl.velvolin.features.safedeal.tracking.events

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.data.openapi.Ad

/** A click on the buy-with-delivery button, with the ad's delivery status and the button's source. */
class DeliveryClickEvent(private val ad: Ad, private val status: String, private val source: String) {
    fun track(context: Context) {
        NinjaTracker.setParameter("ad_id", ad.id)
        NinjaTracker.setParameter("delivery_status", status)
        NinjaTracker.setParameter("source", source)
        NinjaTracker.trackEvent("delivery_button_click")
    }
}
