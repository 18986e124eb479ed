package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.dto.UserProfileModel

/**
 * Observer for user data.
 */
class UserDataObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when user data is available.
     */
    fun onUserData(userProfileModel: UserProfileModel?) {
        // Null profiles are forwarded unchanged, so the activity must handle null.
        activity.observeUserData(userProfileModel)
    }
}
