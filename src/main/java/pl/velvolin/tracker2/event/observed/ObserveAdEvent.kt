/*
 * Sends favourite_ad_add with the observed ad's id and category.
 */
package pl.velvolin.tracker2.event.observed

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class ObserveAdEvent(ad: Ad) : TrackEvent("favourite_ad_add") {
    init {
        putAd(ad)
    }
}
