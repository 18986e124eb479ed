package pl.velvolin.tracker2.events.chat

import android.content.Context
import com.naspers.clm.jninja.NinjaTracker
import pl.velvolin.app.chat.data.models.Filter

/**
 * Tracks the filter the user picked for the conversations list.
 */
class ChatFilterSelectedEvent(private val filter: Filter) {
    fun track(context: Context) {
        NinjaTracker.setParameter("filter", filter.name)
        NinjaTracker.trackEvent("chat_filter_selected")
    }
}
