/*
 * Subclasses fill params in constructors or chained methods. track then sets each parameter on
 * NinjaTracker in insertion order before sending the event name.
 */
package pl.velvolin.tracker2.event

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.data.openapi.Ad

/**
 * A tracked user action: its name and parameters go to the tracker.
 */
abstract class TrackEvent(private val name: String) {
    protected val params = LinkedHashMap<String, String>()

    protected fun putAd(ad: Ad?) {
        ad?.let {
            params["ad_id"] = it.id
            it.categoryId?.let { category -> params["category_id"] = category }
        }
    }

    fun track(context: Context?) {
        // A null context sends nothing, not even the parameters.
        if (context == null) return
        params.forEach { (key, value) -> NinjaTracker.setParameter(key, value) }
        NinjaTracker.trackEvent(name)
    }
}
