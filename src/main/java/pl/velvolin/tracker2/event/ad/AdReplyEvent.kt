/*
 * Sends reply_chat_sent with the ad's fields. withAdPosition and withRating add optional
 * parameters and return the same event for chaining.
 */
package pl.velvolin.tracker2.event.ad

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class AdReplyEvent(ad: Ad) : TrackEvent("reply_chat_sent") {
    init {
        putAd(ad)
    }

    fun withAdPosition(position: Int) = apply { params["position"] = position.toString() }

    fun withRating(rating: Boolean) = apply { params["rating"] = rating.toString() }
}
