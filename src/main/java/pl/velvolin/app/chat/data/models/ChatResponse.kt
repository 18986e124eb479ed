/*
 * Wraps a generic payload with optional metadata, pagination and error for kotlinx.serialization
 * decoding.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode as null; pagination is read from the "links" key.
 */
@Serializable
class ChatResponse<D>(
    val data: D? = null,
    val metadata: ConversationsMetadata? = null,
    @SerialName("links") val pagination: ChatPagination? = null,
    val error: ConversationError? = null
)
