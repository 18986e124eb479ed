package pl.velvolin.app.chat.data.models

import kotlinx.serialization.Serializable

/**
 * The error part of a chat API answer.
 */
@Serializable
class ConversationError(val code: Int = 0, val message: String? = null)
