package pl.velvolin.tracker2.event.badges

import pl.velvolin.sellerreputation.badges.model.Badge
import pl.velvolin.tracker2.event.TrackEvent

/** A seller's badge was tapped on the seller's profile. */
class BadgeClickEvent(badge: Badge, userId: String?) : TrackEvent("badge_click") {
    init {
        params["badge"] = badge.type
        userId?.let { params["seller_id"] = it }
    }
}
