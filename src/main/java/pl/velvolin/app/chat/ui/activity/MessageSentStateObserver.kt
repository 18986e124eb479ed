package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

/**
 * Observer for message sent state changes.
 */
class MessageSentStateObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when message sent state changes.
     */
    fun onMessageSentState(messageState: ConversationViewModel.MessageState?) {
        // Null states are forwarded unchanged, so observeMessageSentState must accept null.
        activity.observeMessageSentState(messageState)
    }
}
