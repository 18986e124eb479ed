/*
 * Displays a score as "achieved / max" inside the inflated view_rating_icon layout, with only the
 * achieved part set in a medium-weight font. setContent builds the text through getScoreString,
 * which formats both numbers with getFormattedScore, then tints the text view's background from a
 * color resource id. The init block inflates the layout, so ratingTextView exists before
 * setContent looks it up.
 */
package com.norravia.sellerreputation.ratings.ui

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.garletor.torg.R
import com.norravia.ui.common.TypefaceSpan
import kotlin.math.pow
import kotlin.math.roundToInt

class RatingIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_rating_icon, this)
    }

    /**
     * Rounds to decimalPlaces digits by scaling up, rounding and dividing back. Results below
     * limit keep their decimal (4.26 becomes "4.3"), while results at or above limit print as a
     * whole number (10.0 becomes "10").
     */
    private fun Float.getFormattedScore(decimalPlaces: Int = 1, limit: Int = 10) =
        (this * 10.0.pow(decimalPlaces).toFloat()).roundToInt().let {
            it / 10.0.pow(decimalPlaces).toFloat()
        }.let {
            if (it < limit.toFloat()) it.toString()
            else it.roundToInt().toString()
        }

    private fun getScoreString(achievedScore: Float, maxScore: Float): SpannableString {
        val achievedScorePresentation = achievedScore.getFormattedScore()
        val maxScorePresentation = maxScore.getFormattedScore()
        val textToPresent = "$achievedScorePresentation / $maxScorePresentation"
        val span = SpannableString(textToPresent)
        // indexOf returns the first match, which is the achieved part because the text starts with
        // it, so the span covers only that number even when both numbers are equal.
        val startOfMainPart = textToPresent.indexOf(achievedScorePresentation)
        span.setSpan(
            TypefaceSpan(ResourcesCompat.getFont(context, R.font.olx_medium)),
            startOfMainPart,
            startOfMainPart + achievedScorePresentation.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return span
    }

    fun setContent(achievedScore: Float, maxScore: Float, backgroundColor: Int) {
        requireViewById<TextView>(R.id.ratingTextView).text =
            getScoreString(achievedScore, maxScore)
        requireViewById<TextView>(R.id.ratingTextView).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, backgroundColor))
    }
}
