/*
 * Builds the short rating line shown for a seller from a Rating, or the no-rating text.
 */
package com.norravia.sellerreputation.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface
import com.garletor.torg.R
import com.norravia.common.misc.sellerreputation.ratings.Rating

/** "4.5 · 12 ratings" with the score in bold; a missing rating reads as having none. */
object RatingTextFormatter {
    @JvmStatic
    fun format(context: Context, rating: Rating?): SpannableString {
        if (rating == null || rating.ratingCount == 0) {
            return SpannableString(context.getString(R.string.rating_none))
        }
        // Uses the default locale, so 4.47 becomes "4.5", or "4,5" where the decimal mark is a
        // comma.
        val score = String.format("%.1f", rating.value)
        val count = context.resources.getQuantityString(R.plurals.rating_count, rating.ratingCount, rating.ratingCount)
        val text = SpannableString("$score · $count")
        // Bold covers only the score: for "4.5" that is characters 0 to 3, leaving the separator
        // and count plain.
        text.setSpan(StyleSpan(Typeface.BOLD), 0, score.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
