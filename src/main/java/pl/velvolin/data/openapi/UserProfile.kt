/*
 * Holds a user's profile, read by Jackson through the annotated constructor, and passes it between
 * components as a Parcelable. userId falls back to id and then to an empty string, so it is never
 * null. For example, id "42" with no user_id gives "42". The parcel stores the online byte, then
 * the seven strings as one list, then a presence byte for the response time. CREATOR reads them
 * back in that order and by list position.
 */
package pl.velvolin.data.openapi

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A user's public profile: who the user is (ids, name, photo, profile page), online now, last
 * seen, and how fast the user answers messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserProfile(
    @param:JsonProperty("is_online") val isOnline: Boolean,
    @param:JsonProperty("last_seen") val lastSeen: String?,
    @param:JsonProperty("message_response_time") val messageResponseTimeModel: ResponseTime?,
    @param:JsonProperty("id") val id: String? = null,
    @param:JsonProperty("user_id") userId: String? = null,
    @param:JsonProperty("name") val name: String? = null,
    @param:JsonProperty("profile_url") val profileUrl: String? = null,
    @param:JsonProperty("photo") val photo: String? = null
) : Parcelable {
    /** The id of the user's account; the user id where the server names none. */
    val userId: String = userId ?: id.orEmpty()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ResponseTime(@param:JsonProperty("text") val text: String?)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (isOnline) 1 else 0)
        // Positions 0 to 6 of this list are what createFromParcel reads as s[0] to s[6], so
        // reordering it breaks that mapping.
        dest.writeStringList(listOf(lastSeen, messageResponseTimeModel?.text, id, userId, name, profileUrl, photo))
        dest.writeByte(if (messageResponseTimeModel != null) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(source: Parcel): UserProfile {
                val online = source.readByte() == 1.toByte()
                val s = ArrayList<String?>().also { source.readStringList(it) }
                // The trailing byte keeps a missing response time apart from one whose text is
                // null. Byte 0 gives null, and byte 1 gives ResponseTime(s[1]) even when s[1] is
                // null.
                val time = if (source.readByte() == 1.toByte()) ResponseTime(s[1]) else null
                return UserProfile(online, s[0], time, s[2], s[3], s[4], s[5], s[6])
            }

            override fun newArray(size: Int) = arrayOfNulls<UserProfile>(size)
        }
    }
}
