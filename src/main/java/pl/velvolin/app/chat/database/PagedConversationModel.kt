/*
 * Holds one conversation as a kotlinx-serialization data class, pairing its ad and respondent with
 * a message list and mutable flags and counters.
 */
package pl.velvolin.app.chat.database

import kotlinx.serialization.Serializable
import pl.velvolin.app.chat.data.models.ConversationAd
import pl.velvolin.app.chat.data.models.ConversationMessage
import pl.velvolin.app.chat.data.models.Respondent

/**
 * Most properties are var so they can be changed in place; next and isOnline take their defaults
 * (null, false) when absent from serialized input.
 */
@Serializable
data class PagedConversationModel(
    val id: String,
    val ad: ConversationAd,
    var respondent: Respondent,
    var messages: List<ConversationMessage>,
    var isObserved: Boolean,
    var isArchived: Boolean,
    var isReadOnly: Boolean,
    var unreadCount: Int,
    var hasAttachment: Boolean,
    var cvAttached: Boolean,
    var timestamp: Long,
    var next: String? = null,
    var isOnline: Boolean = false
) {
    /**
     * Returns the text of the first element of messages; an empty list makes this getter throw
     * NoSuchElementException.
     */
    val lastMessageText get(): String = messages.first().text
}
