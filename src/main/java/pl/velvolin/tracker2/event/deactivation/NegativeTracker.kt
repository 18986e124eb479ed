package pl.velvolin.tracker2.event.deactivation

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker

/**
 * Tracks the negative event of the deactivation question, with its response id.
 */
class NegativeTracker(private val responseId: String) {
    fun track(context: Context) {
        NinjaTracker.setParameter("reason_id", responseId)
        NinjaTracker.trackEvent("deactivation_reason_negative")
    }
}
