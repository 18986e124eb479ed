/*
 * Applies a block toggle to a conversation status: it sets a blocking or unblocking success
 * message, then the blocked flag.
 */
package pl.velvolin.app.chat.domain.viewmodel

import com.garletor.torg.R

class ConversationBlockedStatusUpdate(private val isBlocked: Boolean) :
    (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus) = with(status) {
        applyBlockedStatus()
    }

    private fun ConversationViewModel.ConversationStatus.applyBlockedStatus() {
        if (isBlocked) {
            setMessage(R.string.conversation_user_blocked_successfully)
        } else {
            setMessage(R.string.conversation_user_unblocked_successfully)
        }
        // This runs after either message, so the flag follows isBlocked in both branches.
        setBlocked(isBlocked)
    }
}
