/*
 * A stateless singleton update that marks a conversation status as removed and sets the
 * permanent-removal message. It has no fields, so one shared instance is enough.
 */
package pl.velvolin.app.chat.domain.viewmodel

import com.garletor.torg.R

object ConversationRemovedStatusUpdate : (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus) = with(status) {
        applyRemovedStatus()
    }

    private fun ConversationViewModel.ConversationStatus.applyRemovedStatus() {
        setMessage(R.string.conversation_removed_permanently)
        setRemoved(true)
    }
}
