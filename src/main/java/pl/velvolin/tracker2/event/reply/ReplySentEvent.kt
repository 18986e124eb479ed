/*
 * Sends reply_message_sent. The ad and its list position are added only through the chained with
 * methods.
 */
package pl.velvolin.tracker2.event.reply

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class ReplySentEvent : TrackEvent("reply_message_sent") {
    fun withAd(ad: Ad) = apply { putAd(ad) }

    fun withAdPosition(position: Int) = apply { params["position"] = position.toString() }
}
