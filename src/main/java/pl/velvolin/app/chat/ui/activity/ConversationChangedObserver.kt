package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.dto.ConversationModel

/**
 * Observer for conversation changes.
 */
class ConversationChangedObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when conversation changes.
     */
    fun onConversationChanged(model: ConversationModel?) {
        // Null models are forwarded unchanged, so the activity must handle null.
        activity.observeConversation(model)
    }
}
