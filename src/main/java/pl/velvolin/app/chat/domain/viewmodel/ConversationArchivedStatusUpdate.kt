/*
 * Applies an archive toggle to a conversation status: it picks a confirmation message from the
 * flag, then stores the flag.
 */
package pl.velvolin.app.chat.domain.viewmodel

import com.garletor.torg.R

class ConversationArchivedStatusUpdate(private val isArchived: Boolean) :
    (ConversationViewModel.ConversationStatus) -> Unit {
    override fun invoke(status: ConversationViewModel.ConversationStatus): Unit = with(status) {
        applyArchivedStatus()
    }

    private fun ConversationViewModel.ConversationStatus.applyArchivedStatus() {
        // True picks the moved-to-archive message and false picks the restored-from-archive one.
        setMessage(if (isArchived) R.string.conversation_moved_to_archive else R.string.conversation_restored_from_archive)
        setArchived(isArchived)
    }
}
