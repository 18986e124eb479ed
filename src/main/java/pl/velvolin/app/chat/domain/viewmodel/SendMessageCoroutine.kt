/*
 * Sends a new chat message. It first stores the message as undelivered, which lets the resend path
 * find it again, then shows it as Sending, clears the input and hands it to the sender.
 */
package pl.velvolin.app.chat.domain.viewmodel

import java.util.Date
import pl.velvolin.app.chat.database.UndeliveredMessageModel
import pl.velvolin.app.chat.database.toMessage
import pl.velvolin.app.chat.domain.dto.ConversationMessageModel
import pl.velvolin.app.chat.domain.dto.MessageDetailsModel

internal suspend fun ConversationViewModel.sendMessageCoroutine(
    conversationId: String,
    text: String,
    cvAttached: Boolean
) {
    val undeliveredMessage = UndeliveredMessageModel(
        conversationId = conversationId,
        time = Date(System.currentTimeMillis()),
        message = MessageDetailsModel(
            body = text,
            user = currentUser(),
            cvAttached = cvAttached
        )
    )

    // Writes the store-assigned id back, so later lookups keyed by message id can find this
    // record.
    undeliveredMessage.id = undeliveredMessageDao.insert(undeliveredMessage)

    val displayMessage = undeliveredMessage.toMessage(ConversationMessageModel.State.Sending)
    messageLiveData.postValue(displayMessage)
    // Clears both the held input and its observed value before sending starts.
    currentInput = null
    inputLiveData.postValue(null)
    sendUndeliveredMessage(undeliveredMessage)
}
