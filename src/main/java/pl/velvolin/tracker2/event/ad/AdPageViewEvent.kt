package pl.velvolin.tracker2.event.ad

import pl.velvolin.data.openapi.Ad
import pl.velvolin.tracker2.event.TrackEvent

/** The page of an ad was seen: at which list position, whether opened from a related ad, with how many similar ads. */
class AdPageViewEvent(ad: Ad, position: Int, related: Boolean, similarAds: Int) : TrackEvent("ad_page") {
    init {
        putAd(ad)
        params["position"] = position.toString()
        params["related"] = related.toString()
        params["similar_ads"] = similarAds.toString()
    }
}
