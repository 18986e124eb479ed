package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel

/**
 * Observer for action buttons state changes.
 */
class ActionButtonsStateObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when action buttons state changes.
     */
    fun onActionButtonsState(expandableState: ConversationViewModel.ExpandableState?) {
        // Null states are forwarded unchanged, so observeActionButtonsState must accept null as
        // well.
        activity.observeActionButtonsState(expandableState)
    }
}
