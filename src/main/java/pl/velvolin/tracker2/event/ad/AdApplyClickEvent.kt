/*
 * Sends reply_apply_click with the ad's id and category.
 */
package pl.velvolin.tracker2.event.ad

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

class AdApplyClickEvent(ad: Ad) : TrackEvent("reply_apply_click") {
    init {
        putAd(ad)
    }
}
