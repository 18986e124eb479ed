/*
 * Steps are swapped into the content view one fragment at a time. Where each step's button leads
 * is set on the fragment as it attaches, and the rating and text steps get their next-button
 * handler once their views exist.
 */
package com.norravia.sellerreputation.feedback.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.garletor.torg.R
import com.norravia.common.misc.sellerreputation.feedback.FeedbackTrackingInfo
import com.norravia.sellerreputation.feedback.ui.fragments.FeedbackBaseFragment
import com.norravia.sellerreputation.feedback.ui.fragments.FeedbackTextFragment
import com.norravia.sellerreputation.feedback.ui.fragments.FeedbackWelcomeFragment
import com.norravia.sellerreputation.feedback.ui.fragments.RatingSliderFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Host of the seller feedback flow: welcome, rating, text. Its extras name the seller, the ad and
 * the buyer; the feedback is posted when the text step is done, and the screen closes once the
 * buyer's pending list has been fetched again.
 */
class CollectFeedbackActivity : AppCompatActivity() {

    /**
     * Extras missing from the intent fall back to a shown seller photo and the country "uz"; the
     * other strings may be null.
     */
    private val viewModel: CollectFeedbackViewModel by viewModel {
        parametersOf(
            intent.getStringExtra("sellerName"),
            intent.getStringExtra("sellerImageUrl"),
            intent.getBooleanExtra("sellerShowPhoto", true),
            FeedbackTrackingInfo(intent.getStringExtra("adImage"), intent.getStringExtra("adTitle")),
            intent.getStringExtra("country") ?: "uz"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both listeners are registered before super.onCreate, so fragments restored there after a
        // recreation are wired again too.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> wire(fragment) }
        // The rating and text steps name no button of their own: their next button moves them on.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is RatingSliderFragment || f is FeedbackTextFragment) {
                    v.findViewById<View>(R.id.nextButton).setOnClickListener {
                        f as FeedbackBaseFragment
                        // A tap does nothing while the step reports its action disabled.
                        if (f.isActionEnabled()) f.onButtonClick?.invoke()
                    }
                }
            }
        }, false)
        super.onCreate(savedInstanceState)
        // Any value emitted, whatever its content, thanks the buyer and closes the screen.
        viewModel.getPendingFeedbackLiveData().observe(this, Observer {
            Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
            finish()
        })
        if (savedInstanceState == null) {
            // Only a fresh start adds the welcome step; after recreation the fragment manager
            // restores the current one. Welcome stays off the back stack, so Back from it leaves
            // the activity.
            show(FeedbackWelcomeFragment(), false)
        }
    }

    private fun wire(fragment: Fragment) {
        if (fragment !is FeedbackBaseFragment) return
        // Welcome leads to the rating step and rating to the text step; every other
        // FeedbackBaseFragment, the text step among them, posts.
        fragment.onButtonClick = when (fragment) {
            is FeedbackWelcomeFragment -> { { show(RatingSliderFragment(), true) } }
            is RatingSliderFragment -> { { show(FeedbackTextFragment(), true) } }
            else -> { { post() } }
        }
    }

    private fun post() {
        // buyerId and adId must be in the extras, as !! throws if either is missing; orderId is
        // always sent as null.
        viewModel.postFeedback(
            FeedbackParams(
                buyerId = intent.getStringExtra("buyerId")!!,
                adId = intent.getStringExtra("adId")!!,
                conversationId = intent.getStringExtra("conversationId"),
                transactionId = intent.getStringExtra("transactionId"),
                orderId = null
            )
        )
    }

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }
            .commit()
    }
}
