package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

/**
 * A chat user.
 */
@Serializable
class UserProfile(val id: String, val name: String? = null)
