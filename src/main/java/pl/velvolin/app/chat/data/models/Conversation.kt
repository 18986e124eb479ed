package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A chat conversation together with its ad, respondent and messages.
 */
@Serializable
data class Conversation(
    val id: String,
    val ad: ConversationAd,
    val respondent: Respondent,
    val messages: List<ConversationMessage>,
    /** whether this conversation is observed. */
    @SerialName("is_observed") val isObserved: Boolean,
    /** whether this conversation is archived. */
    @SerialName("archived") val isArchived: Boolean,
    /** whether this conversation is read-only. */
    @SerialName("read_only") val isReadOnly: Boolean,
    /** count of unread messages in this conversation. */
    @SerialName("unread_count") val unreadCount: Int,
    /** whether this conversation has an attachment. */
    @SerialName("has_attachment") val hasAttachment: Boolean,
    /** whether CV is attached to this conversation. */
    @SerialName("cv_attached") val cvAttached: Boolean
)
