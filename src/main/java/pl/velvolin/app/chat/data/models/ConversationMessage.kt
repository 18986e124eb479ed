/*
 * Holds one chat message for JSON exchange, renaming snake_case keys and converting timestamps
 * through DateSerializer.
 */
package pl.velvolin.app.chat.data.models

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pl.velvolin.app.chat.data.api.DateSerializer

/**
 * Absent read_at or attachments keys decode to null via defaults; the other keys are required.
 */
@Serializable
data class ConversationMessage(
    var id: String,
    @SerialName("user_id")
    var userId: String,
    @SerialName("created_at")
    @Serializable(with = DateSerializer::class)
    var createdAt: Date,
    @SerialName("read_at")
    @Serializable(with = DateSerializer::class)
    var readAt: Date? = null,
    var text: String,
    var attachments: List<ConversationAttachment>? = null
)
