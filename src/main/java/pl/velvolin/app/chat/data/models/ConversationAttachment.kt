package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

/**
 * A file attached to a message.
 */
@Serializable
data class ConversationAttachment(val name: String, val url: String)
