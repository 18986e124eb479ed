/*
 * Sends reply_phone_show. A null ad adds no ad fields, and withRating adds an optional rating
 * flag.
 */
package pl.velvolin.tracker2.event.ad

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class AdPhoneClickEvent(ad: Ad?) : TrackEvent("reply_phone_show") {
    init {
        putAd(ad)
    }

    fun withRating(rating: Boolean) = apply { params["rating"] = rating.toString() }
}
