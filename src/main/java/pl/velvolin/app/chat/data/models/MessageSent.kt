package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a message sent: the conversation it went into.
 */
@Serializable
class MessageSent(@SerialName("conversation_id") val conversationId: String? = null)
