package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.dto.ConversationErrorModel

/**
 * Observer for errors.
 */
class ErrorObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when error occurs.
     */
    fun onError(error: ConversationErrorModel?) {
        // Null errors are forwarded unchanged, so the activity must handle null.
        activity.observeError(error)
    }
}
