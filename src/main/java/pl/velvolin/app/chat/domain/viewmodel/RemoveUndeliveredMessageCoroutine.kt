/*
 * Deletes a failed message from the undelivered store, then drops it from the conversation
 * currently shown.
 */
package pl.velvolin.app.chat.domain.viewmodel

import pl.velvolin.app.chat.domain.dto.ConversationMessageModel

internal suspend fun ConversationViewModel.removeUndeliveredMessageCoroutine(
    conversationId: String, message: ConversationMessageModel
) {
    undeliveredMessageDao.delete(conversationId, message.id)

    // Skipped when no conversation is loaded; the list is filtered by equality.
    conversation.value?.let {
        it.messages = it.messages - message
    }
}
