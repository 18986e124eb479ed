/*
 * Retries a failed message: it removes the failed entry from the shown conversation, posts the
 * stored copy back as Sending, and sends it again.
 */
package pl.velvolin.app.chat.domain.viewmodel

import pl.velvolin.app.chat.database.toMessage
import pl.velvolin.app.chat.domain.dto.ConversationMessageModel

internal suspend fun ConversationViewModel.resendUndeliveredMessageCoroutine(
    conversationId: String, message: ConversationMessageModel
) {
    // Returns with nothing changed if no stored copy exists.
    val undelivered =
        undeliveredMessageDao.get(conversationId, message.id) ?: return

    conversation.value?.let {
        it.messages = it.messages - message
    }
    messageLiveData.postValue(undelivered.toMessage(ConversationMessageModel.State.Sending))

    sendUndeliveredMessage(undelivered)
}
