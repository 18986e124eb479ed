/*
 * Sends profile_share, carrying the profile's userId as seller_id.
 */
package pl.velvolin.tracker2.event.profile

import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.tracker2.event.TrackEvent

/** A seller's profile was shared. */
class ShareProfileEvent(profile: UserProfile) : TrackEvent("profile_share") {
    init {
        params["seller_id"] = profile.userId
    }
}
