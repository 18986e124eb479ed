/*
 * Reports leaving the delivery intro: track sets the ad's id and the source as tracker parameters,
 * then sends the event named at construction.
 */
package analytics.tracking.events.safedeal.intro

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.data.openapi.Ad

/** Leaving the delivery intro with back. */
class DeliveryIntroBackEvent(private val event: String, private val source: String?, private val ad: Ad) {
    fun track(context: Context) {
        NinjaTracker.setParameter("ad_id", ad.id)
        NinjaTracker.setParameter("source", source)
        NinjaTracker.trackEvent(event)
    }
}
