/*
 * Sends ad_share with the shared ad's id and category.
 */
package pl.velvolin.tracker2.event.ad

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class AdShareEvent(ad: Ad) : TrackEvent("ad_share") {
    init {
        putAd(ad)
    }
}
