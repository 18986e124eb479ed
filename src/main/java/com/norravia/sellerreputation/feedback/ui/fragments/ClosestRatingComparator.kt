/*
 * Sorts ratings by how far each rating's fraction, scaled to the seek bar's max, sits from a given
 * progress value, nearest first.
 */
package com.norravia.sellerreputation.feedback.ui.fragments

import android.widget.SeekBar
import com.norravia.sellerreputation.feedback.FeedbackRating

internal class ClosestRatingComparator(private val seekBar: SeekBar, private val progress: Int) : Comparator<FeedbackRating> {

    override fun compare(a: FeedbackRating, b: FeedbackRating): Int {
        // With max 100 and progress 60, fractions 0.5 and 1.0 give distances 10 and 40, so 0.5
        // sorts first.
        return compareValues(Math.abs((a.fraction * seekBar.max) - progress), Math.abs((b.fraction * seekBar.max) - progress))
    }
}
