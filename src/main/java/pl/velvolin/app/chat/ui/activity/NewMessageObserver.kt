package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.dto.ConversationMessageModel

/**
 * Observer for new messages.
 */
class NewMessageObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when new message arrives.
     */
    fun onNewMessage(model: ConversationMessageModel?) {
        // Null messages are forwarded unchanged, so the activity must handle null.
        activity.observeNewMessage(model)
    }
}
