package pl.velvolin.tracker2.pageview.userads

import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.tracker2.event.TrackEvent

/** A seller's ads were seen: the seller, the listing's search id and the seller's rating. */
class UserAdsPageView(profile: UserProfile?) : TrackEvent("seller_listing") {
    init {
        profile?.let { params["seller_id"] = it.userId }
    }

    fun withSearchId(searchId: String?) = apply { searchId?.let { params["search_id"] = it } }

    fun withRating(rating: Float?) = apply { rating?.let { params["rating"] = it.toString() } }
}
