/*
 * Opens the feedback flow for a seller from the seller's profile. showFeedback fetches the
 * signed-in buyer's pending feedback, picks the first item whose seller is this profile's user,
 * and starts CollectFeedbackActivity with the seller, ad and buyer details. If nothing matches, or
 * the fetch fails, it shows a toast instead.
 */
package pl.velvolin.sellerreputation.feedback

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.garletor.torg.R
import com.norravia.common.network.NetworkResult
import com.norravia.sellerreputation.feedback.ui.CollectFeedbackActivity
import com.norravia.sellerreputation.feedback.usecase.PendingFeedbackUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.helpers.managers.UserNameManager

/**
 * Lets the signed-in buyer give feedback on a seller, when feedback is switched on in the app's
 * settings: the flow opens for the buyer's purchase from the seller that still waits for it.
 */
class FeedbackController(private val enabled: Boolean, private val pendingFeedback: PendingFeedbackUseCase, private val platform: String, private val country: String) {

    /**
     * Whether callers should offer feedback at all; showFeedback does not check it.
     */
    fun isEnabled() = enabled

    fun createFeedbackButton(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.feedback_button, container, false)

    fun showFeedback(context: Context, userProfile: UserProfile, showPhoto: Boolean) {
        // With no signed-in user id nothing happens, not even the toast.
        val buyerId = UserNameManager.getUserId() ?: return
        // The coroutine runs on the main thread, so the toast and the activity start happen there.
        MainScope().launch {
            val result = pendingFeedback.fetch(PendingFeedbackUseCase.Request(buyerId, platform, country))
            // A failed fetch and a fetch with no item for this seller both give null.
            val item = (result as? NetworkResult.Success)?.data?.items?.firstOrNull { it.sellerId == userProfile.userId }
            if (item == null) {
                Toast.makeText(context, R.string.feedback_nothing_to_rate, Toast.LENGTH_SHORT).show()
            } else {
                // The seller's name and photo come from the profile, and the ad from the pending
                // item.
                context.startActivity(Intent(context, CollectFeedbackActivity::class.java)
                    .putExtra("sellerName", userProfile.name).putExtra("sellerImageUrl", userProfile.photo)
                    .putExtra("sellerShowPhoto", showPhoto).putExtra("adTitle", item.advertTitle)
                    .putExtra("buyerId", buyerId).putExtra("adId", item.adId).putExtra("country", country))
            }
        }
    }
}
