/*
 * Runs the free-text feedback step: a 140-character input whose trimmed text is copied into the
 * shared view model on every edit. A title and description are rebuilt either from the chosen
 * overall rating or, in the detailed flow, from the per-category ratings. Both rendering paths end
 * in updateCharCount, which refreshes the counter and the next button. A global layout listener
 * added in onViewCreated and removed in onDestroyView scrolls to the bottom when the visible frame
 * shrinks. The binding exists only between onCreateView and onDestroyView.
 */
package com.norravia.sellerreputation.feedback.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.norravia.sellerreputation.FeedbackDimens
import com.norravia.sellerreputation.FeedbackDrawables
import com.norravia.sellerreputation.FeedbackLayouts
import com.norravia.sellerreputation.FeedbackPlurals
import com.norravia.sellerreputation.FeedbackStrings
import com.norravia.sellerreputation.binding.FeedbackTextBinding
import com.norravia.sellerreputation.feedback.FeedbackRating
import com.norravia.sellerreputation.feedback.ui.DetailedRatings
import pl.norravia.android.util.ViewUtils

class FeedbackTextFragment : FeedbackBaseFragment() {

    override val layoutResId = FeedbackLayouts.FEEDBACK_LAYOUT

    private var _binding: FeedbackTextBinding? = null

    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView.
     */
    private val binding: FeedbackTextBinding
        get() {
            return requireNotNull(_binding)
        }

    /**
     * Resets the step before allowing submit: clearing the text fires the TextWatcher, which sets
     * feedbackTextLiveData to null and recomputes the counter and button state.
     */
    override fun isSubmitEnabled(): Boolean {
        ViewUtils.hideKeyboard(binding.textInputField)
        binding.scrollView.scrollTo(0, 0)
        binding.textInputField.clearFocus()
        binding.textInputField.setText(null)
        return true
    }

    /**
     * Dismisses the keyboard, then reports the current trimmed text, which may be null, to the
     * event listener if one is set.
     */
    override fun isActionEnabled(): Boolean {
        ViewUtils.hideKeyboard(binding.textInputField)
        binding.textInputField.clearFocus()
        eventListener?.invoke("write_feedback_click", mapOf("feedback" to viewModel.feedbackTextLiveData.value))
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FeedbackTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the listener added in onViewCreated so it cannot run after the binding below
        // is nulled.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTextInput()
        observeViewModel()
        view.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Kept as a single field so that the instance removed in onDestroyView is the same one that
     * was added.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val root = this@FeedbackTextFragment.view
            if (root != null) {
                val r = Rect()
                root.getWindowVisibleDisplayFrame(r)
                val height = root.rootView.height
                // For a 2000 px root, a visible frame ending at 1600 hides 400 px, which is above
                // the 300 px threshold, so the input is scrolled into view.
                if (height - r.bottom > height * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    binding.scrollView.fullScroll(View.FOCUS_DOWN)
                }
            }
        }
    }

    /**
     * Keeps the categories rated Bad in order one to four and joins their texts with commas. The
     * count selects the plural form, so Bad second and fourth details give two names with quantity
     * 2.
     */
    private fun buildRatingsSummary(ratings: DetailedRatings): String {
        val badRatings = arrayOf(
            ratings.firstDetail() to FeedbackStrings.DETAIL_ONE,
            ratings.secondDetail() to FeedbackStrings.DETAIL_TWO,
            ratings.thirdDetail() to FeedbackStrings.DETAIL_THREE,
            ratings.fourthDetail() to FeedbackStrings.DETAIL_FOUR
        ).filter { it.first == FeedbackRating.Bad }
        val builder = StringBuilder()
        badRatings.map { it.second }.forEachIndexed { index, category ->
            if (index > 0) {
                builder.append(", ")
            }
            builder.append(getString(category))
        }

        val summary = resources.getQuantityString(FeedbackPlurals.RATINGS_SUMMARY, badRatings.size, builder.toString())
        return summary
    }

    /**
     * Both observers write titleView, so in the detailed flow whichever emission arrives last
     * decides the title.
     */
    private fun observeViewModel() {
        viewModel.ratingLiveData.observe(viewLifecycleOwner, Observer {
            updateRatingView(it)
        })
        viewModel.feedbackStateLiveData.observe(viewLifecycleOwner, Observer {
            if (viewModel.isDetailedFeedbackFlow) {
                bindDetailedRatings(it)
            }
        })
    }

    private fun setupTextInput() {
        // The same limit of 140 is shown in updateCharCount, so both must change together.
        binding.textInputField.filters = arrayOf(InputFilter.LengthFilter(140))
        binding.textInputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty or whitespace-only input is stored as null, not as an empty string.
                viewModel.feedbackTextLiveData.value = s?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                // The raw, untrimmed text is counted, so leading and trailing spaces use up the
                // limit.
                updateCharCount(s.toString())
            }
        })
    }

    /**
     * Uses the default input background, whereas updateRatingView uses the active one.
     */
    private fun bindDetailedRatings(ratings: DetailedRatings) {
        if (ratings.hasBadRatings()) {
            binding.titleView.text = buildRatingsSummary(ratings)
        } else {
            binding.titleView.setText(FeedbackStrings.RATINGS_EMPTY_TITLE)
        }
        binding.descView.setText(FeedbackStrings.DESC_TEXT)
        binding.textInputField.hint = null
        binding.descView.visibility = View.VISIBLE

        // Padding is set again after the background swap, because setting a background drawable
        // can replace the view's padding with the drawable's.
        context?.let {
            binding.textInputField.background = ContextCompat.getDrawable(it, FeedbackDrawables.INPUT_BACKGROUND_DEFAULT)
            resources.getDimensionPixelSize(FeedbackDimens.PADDING).let {
                binding.textInputField.setPadding(it, it, it, it)
            }
        }

        updateCharCount(binding.textInputField.text.toString())
    }

    /**
     * A null text counts as 0; whether the next button is enabled is left to the view model's
     * validation.
     */
    private fun updateCharCount(text: String?) {
        val charCount = text?.let { it.length } ?: 0
        binding.textInputCharCount.text = getString(FeedbackStrings.CHAR_COUNT, charCount, 140)
        binding.nextButton.isEnabled = viewModel.isFeedbackTextValid(text)
    }

    /**
     * Great and Good clear the hint and hide the description, while Bad shows its own description
     * and hint. A null rating leaves the texts unchanged but still applies the active background
     * and refreshes the counter.
     */
    private fun updateRatingView(rating: FeedbackRating?) {
        if (rating != null) {
            when (rating) {
                FeedbackRating.Great -> {
                    binding.titleView.setText(FeedbackStrings.GREAT_TITLE)
                    binding.textInputField.hint = null
                    binding.descView.visibility = View.GONE
                }
                FeedbackRating.Good -> {
                    binding.titleView.setText(FeedbackStrings.GOOD_TITLE)
                    binding.textInputField.hint = null
                    binding.descView.visibility = View.GONE
                }
                FeedbackRating.Bad -> {
                    binding.titleView.setText(FeedbackStrings.BAD_TITLE)
                    binding.descView.setText(FeedbackStrings.BAD_DESC)
                    binding.textInputField.setHint(FeedbackStrings.BAD_HINT)
                    binding.descView.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }

        context?.let {
            binding.textInputField.background = ContextCompat.getDrawable(it, FeedbackDrawables.INPUT_BACKGROUND_ACTIVE)
            resources.getDimensionPixelSize(FeedbackDimens.PADDING).let {
                binding.textInputField.setPadding(it, it, it, it)
            }
        }

        updateCharCount(binding.textInputField.text.toString())
    }

    companion object
}
