package pl.velvolin.tracker2.event.posting

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker

/**
 * Tracks that the user left the promotion page of a just posted ad.
 */
class PostingQuitPromoteEvent {
    fun track(context: Context?) {
        NinjaTracker.trackEvent("posting_quit_promote")
    }
}
