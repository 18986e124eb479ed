/*
 * Sets an error message on a conversation status. When the given message is null, it falls back to
 * a generic error resource.
 */
package pl.velvolin.app.chat.domain.viewmodel

import com.garletor.torg.R

class ConversationStatusErrorUpdate(private val errorMessage: Any?) :
    (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus): Unit =
        with(status) {
            applyStatusError()
        }

    private fun ConversationViewModel.ConversationStatus.applyStatusError() {
        setMessage(errorMessage ?: R.string.conversation_error_occured)
    }
}
