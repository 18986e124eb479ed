package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

/**
 * The ad a conversation is about.
 */
@Serializable
data class ConversationAd(val id: String, val title: String? = null)
