/*
 * A chat respondent record decoded by kotlinx.serialization; absent name or blocked fields take
 * their defaults.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "blocked" fills isBlocked, and an explicit JSON null stays null.
 */
@Serializable
data class Respondent(
    val id: String,
    val name: String?="",
    @SerialName("blocked")
    val isBlocked: Boolean?=false
)
