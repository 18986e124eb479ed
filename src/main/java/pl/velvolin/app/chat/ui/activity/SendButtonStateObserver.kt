package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

/**
 * Observer for send button state changes.
 */
class SendButtonStateObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when send button state changes.
     */
    fun onSendButtonState(expandableState: ConversationViewModel.ExpandableState?) {
        // Null states are forwarded unchanged, so observeSendButtonState must accept null.
        activity.observeSendButtonState(expandableState)
    }
}
