/*
 * Applies an observe toggle to a conversation status: the flag picks an added-to or removed-from
 * observed message, then the observed flag is stored.
 */
package pl.velvolin.app.chat.domain.viewmodel

import com.garletor.torg.R

class ConversationObservedStatusUpdate(private val isObserved: Boolean) :
    (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus): Unit =
        with(status) {
            applyObservedStatus()
        }

    private fun ConversationViewModel.ConversationStatus.applyObservedStatus() {
        setMessage(if (isObserved) R.string.conversation_added_to_observed else R.string.conversation_removed_from_observed)
        setObserved(isObserved)
    }
}
