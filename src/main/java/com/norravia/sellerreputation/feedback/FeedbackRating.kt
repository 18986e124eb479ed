package com.norravia.sellerreputation.feedback

import com.garletor.torg.R

/** A buyer's rating of a seller: its score, its place on the slider (0 to 1), icon and colour. */
enum class FeedbackRating(val score: Int?, val fraction: Float, val iconRes: Int, val colorRes: Int, val analyticsValue: String) {
    Bad(1, 0f, R.drawable.feedback_bad, R.color.rating_level_low, "bad"),
    Good(4, 0.5f, R.drawable.feedback_good, R.color.rating_level_medium, "good"),
    Great(5, 1f, R.drawable.feedback_great, R.color.rating_level_high, "great")
}
