package pl.velvolin.app.chat.ui.activity

import pl.velvolin.app.chat.domain.dto.AdModel

/**
 * Observer for ad data.
 */
class AdDataObserver(
    private val activity: ConversationActivity
) {
    
    /**
     * Called when ad data is available.
     */
    fun onAdData(adModel: AdModel?) {
        // Null ads are forwarded unchanged, so the activity must handle null.
        activity.observeAdData(adModel)
    }
}
