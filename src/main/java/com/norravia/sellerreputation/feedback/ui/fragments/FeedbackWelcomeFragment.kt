/*
 * Shows the welcome step of the feedback flow, filling the seller avatar, an optional ad image,
 * the title and the description from the view model it shares with the other steps. Views may only
 * be touched between onCreateView and onDestroyView, while the binding is set.
 */
package com.norravia.sellerreputation.feedback.ui.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norravia.common.misc.sellerreputation.feedback.FeedbackService
import com.norravia.sellerreputation.FeedbackColors
import com.norravia.sellerreputation.FeedbackDimens
import com.norravia.sellerreputation.FeedbackLayouts
import com.norravia.sellerreputation.FeedbackStrings
import com.norravia.sellerreputation.binding.FeedbackWelcomeBinding
import com.norravia.sellerreputation.extensions.loadInto
import com.norravia.ui.common.TextColorSpan
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import org.koin.android.ext.android.inject

class FeedbackWelcomeFragment : com.norravia.sellerreputation.feedback.ui.fragments.FeedbackBaseFragment() {
    private var _binding: FeedbackWelcomeBinding? = null
    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView, when the
     * backing field is null.
     */
    private val binding
        get() = requireNotNull(_binding)
    override val buttonId = FeedbackLayouts.feedbackButton

    private val feedbackService: FeedbackService by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FeedbackWelcomeBinding.inflate(inflater, container, false).let{ _binding = it; it.root }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree alive while it stays on
        // the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because the base class hooks the button found by buttonId to
        // onButtonClick, guarded by isActionEnabled.
        super.onViewCreated(view, savedInstanceState)
        bindSellerProfile()
        bindAdImage()
        bindDescription()
        binding.titleView.text = getString(FeedbackStrings.titleWithSeller, viewModel.sellerName)
        binding.helpButton.setOnClickListener {
            // Reported with no payload before the browser opens; nothing opens if the fragment is
            // detached and has no context.
            eventListener?.invoke("help_rating_click", null)
            context?.let {
                feedbackService.openInAppBrowser(it)
            }
        }
    }

    private fun bindSellerProfile() {
        val imageUrl = viewModel.sellerImageUrl
        // The avatar loads only when the seller allows photos and a URL is present; otherwise the
        // view keeps what its layout sets.
        if (viewModel.isSellerShowPhoto && !imageUrl.isNullOrEmpty()) {
            Picasso.get()
                .load(imageUrl)
                .transform(CropCircleTransformation())
                .loadInto(binding.sellerProfileView) { target ->
                    val imageSize = resources.getDimensionPixelSize(FeedbackDimens.avatarPadding)
                    target.setPadding(imageSize, imageSize, imageSize, imageSize)
                }
        }
    }

    private fun bindAdImage() {
        val imageUrl = viewModel.trackingInfo.adImage
        // With no ad image, the ad view's visibility and the avatar margins stay as the layout
        // sets them.
        if (!imageUrl.isNullOrEmpty()) {
            binding.adImageView.visibility = View.VISIBLE
            binding.sellerProfileView.apply {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // The start margin is the negative of the same dimension that pushes the avatar
                // down.
                marginLayoutParams.marginStart = -this@FeedbackWelcomeFragment.resources.getDimensionPixelSize(FeedbackDimens.sellerProfileMargin)
                marginLayoutParams.topMargin = this@FeedbackWelcomeFragment.resources.getDimensionPixelSize(FeedbackDimens.sellerProfileMargin)
                layoutParams = marginLayoutParams
            }
            Picasso.get()
                .load(imageUrl)
                .transform(RoundedCornersTransformation(resources.getDimensionPixelSize(FeedbackDimens.cornerRadius), 0))
                .resizeDimen(FeedbackDimens.adImageSize, FeedbackDimens.adImageSize)
                .centerCrop()
                .into(binding.adImageView)
        }
    }

    private fun bindDescription() {
        val adTitle = viewModel.trackingInfo.adTitle

        if (adTitle != null) {
            val spannableText = SpannableString(getString(FeedbackStrings.descriptionHighlight, adTitle)).apply {
                // First occurrence of the title in the formatted text: for a text like "Rate Bike"
                // with the title "Bike" this is 5, so the span covers 5 to 9.
                val index: Int = indexOf(adTitle)
                // Without a context the text is shown without the highlight.
                context?.let { safeContext ->
                    setSpan(TextColorSpan(androidx.core.content.ContextCompat.getColor(safeContext, FeedbackColors.accent)), index, index + adTitle.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
            binding.descriptionView.text = spannableText
        } else {
            // With no ad title, the description names the seller instead.
            binding.descriptionView.text = getString(FeedbackStrings.descriptionFallback, viewModel.sellerName)
        }
    }
}
