package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

/**
 * Observer for conversation status changes.
 */
class ConversationStatusObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when conversation status changes.
     */
    fun onConversationStatus(status: ConversationViewModel.ConversationStatus?) {
        // Null statuses are forwarded unchanged, so observeConversationStatus must handle null.
        activity.observeConversationStatus(status)
    }
}
