package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user as the API gives it: ids, name, photo and profile page.
 */
@Serializable
class UserProfile(
    val id: String,
    val name: String? = null,
    @SerialName("user_id") val userId: String? = null,
    val photo: String? = null,
    @SerialName("profile_url") val profileUrl: String? = null
)
