package pl.velvolin.app.chat.domain.viewmodel

import pl.velvolin.app.chat.domain.dto.ConversationModel

/**
 * Copies the archived, observed, read and blocked flags of the conversation into the status.
 */
class ConversationDetailsUpdate(private val conversation: ConversationModel) :
    (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus) = with(status) {
        applyConversationDetails()
    }

    /**
     * Sets no message, so applying it only refreshes the flags.
     */
    private fun ConversationViewModel.ConversationStatus.applyConversationDetails() {
        setArchived(conversation.isArchived)
        setObserved(conversation.isObserved)
        setRead(conversation.isRead)
        // The blocked flag is read from the conversation's user, not the conversation.
        setBlocked(conversation.user.isBlocked)
    }
}
