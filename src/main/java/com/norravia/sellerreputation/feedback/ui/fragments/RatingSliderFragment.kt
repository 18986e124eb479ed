/*
 * Lets the user pick an overall rating with a seek bar. While it is dragged, the icon follows the
 * nearest rating and a colour blended between the two nearest ratings goes to
 * ratingChangeListener. On release the position is snapped to the nearest rating and written to
 * the view model. The view model's observer then animates the slider to that rating's exact
 * position, which fires onProgressChanged again. Submitting is allowed only once a rating exists.
 */
package com.norravia.sellerreputation.feedback.ui.fragments

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import com.norravia.sellerreputation.FeedbackLayouts
import com.norravia.sellerreputation.FeedbackStrings
import com.norravia.sellerreputation.binding.RatingSliderBinding
import com.norravia.sellerreputation.feedback.FeedbackRating

internal class RatingSliderFragment : FeedbackBaseFragment() {

    override val layoutResId = FeedbackLayouts.FEEDBACK_LAYOUT

    private var _binding: RatingSliderBinding? = null

    private val binding: RatingSliderBinding
        get() {
            return requireNotNull(_binding)
        }

    /**
     * Gets a blended ARGB colour on every progress change; nothing is sent while the fragment has
     * no context.
     */
    var ratingChangeListener: ((Int) -> Unit)? = null

    override fun isSubmitEnabled(): Boolean {
        return viewModel.ratingLiveData.value != null
    }

    override fun isActionEnabled(): Boolean {
        // The logged analytics value is null when no rating has been chosen yet.
        eventListener?.invoke("rating_click", mapOf("rating" to viewModel.ratingLiveData.value?.analyticsValue))
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = RatingSliderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRatingSlider()
        observeRating()
    }

    private fun observeRating() {
        viewModel.ratingLiveData.observe(viewLifecycleOwner, Observer { rating ->
            if (rating != null) {
                binding.ratingIcon.setImageResource(rating.iconRes)
                // With max 100 and fraction 0.75, the slider animates to 75 over 100 ms.
                val currentProgress = (binding.ratingSlider.max * rating.fraction).toInt()
                ObjectAnimator.ofInt(binding.ratingSlider, "progress", currentProgress).apply {
                    duration = 100
                    interpolator = DecelerateInterpolator()
                    start()
                }
            }
        })
    }

    private fun setupRatingSlider() {
        binding.ratingTitle.text = getString(FeedbackStrings.RATING_TITLE, viewModel.sellerName)
        binding.ratingSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The two ratings nearest to the slider position, blended by where the slider sits between them
                val closestRatings = FeedbackRating.values().sortedWith(ClosestRatingComparator(seekBar, progress)).take(2)
                val leftRating = closestRatings.minByOrNull { it.fraction } ?: return
                val rightRating = closestRatings.maxByOrNull { it.fraction } ?: return
                // Gives 0 at the left rating and 1 at the right one: with max 100, progress 60 and
                // neighbours at 0.5 and 0.75, the result is (0.6 - 0.5) / 0.25 = 0.4.
                val colorFraction = (progress / seekBar.max.toFloat() - leftRating.fraction) / (rightRating.fraction - leftRating.fraction)
                context?.let {
                    ratingChangeListener?.invoke(ColorUtils.blendARGB(ContextCompat.getColor(it, leftRating.colorRes), ContextCompat.getColor(it, rightRating.colorRes), colorFraction))
                }
                // The icon follows only the single nearest rating, which is the first element
                // after sorting.
                binding.ratingIcon.setImageResource(closestRatings.first().iconRes)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Snap to the rating nearest to the released position
                val rating = FeedbackRating.values().minByOrNull { rating ->
                    Math.abs((rating.fraction * seekBar.max) - seekBar.progress)
                }
                // Setting the value triggers the observer in observeRating, which animates the
                // slider onto the snapped position.
                viewModel.ratingLiveData.value = rating
            }
        })
    }

    companion object
}
