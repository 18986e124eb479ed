/*
 * Handles a click on an ad item in a conversation: if the ad is available, it opens the ad details
 * screen and marks the ad as opened; otherwise it shows a banner with a not-available message. The
 * click is tracked in both cases.
 */
package pl.velvolin.app.chat.ui.activity

import android.view.View
import android.widget.FrameLayout
import com.norravia.ui.view.InfoBanner
import com.garletor.torg.R
import pl.norravia.cee.ViewIds
import pl.common.ui.navigation.NavigationHelper
import pl.velvolin.app.chat.domain.dto.AdModel
import pl.velvolin.tracker2.event.chat.ActivityTracker

/**
 * Click listener for ad item.
 */
class AdClickListener(
    private val adModel: AdModel,
    private val conversationActivity: ConversationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adModel.isAvailable) {
            NavigationHelper.openAdDetails(conversationActivity, adModel.id)
            ConversationActivity.markAdOpened(conversationActivity, true)
        } else {
            // The banner is attached to the activity's content frame, which is looked up by id
            // when the click happens.
            val parentLayout = conversationActivity.findViewById<FrameLayout>(ViewIds.contentLayout)
            val message = conversationActivity.getString(R.string.ad_is_not_available)
            InfoBanner.make(parentLayout, text = message).show()
        }
        ActivityTracker().track(conversationActivity)
    }
}
