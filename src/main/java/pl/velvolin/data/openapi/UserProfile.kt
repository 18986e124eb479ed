package pl.velvolin.data.openapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A user's public profile: online now, last seen, and how fast the user answers messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserProfile(
    @param:JsonProperty("is_online") val isOnline: Boolean,
    @param:JsonProperty("last_seen") val lastSeen: String?,
    @param:JsonProperty("message_response_time") val messageResponseTimeModel: ResponseTime?
) {
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ResponseTime(@param:JsonProperty("text") val text: String?)
}
