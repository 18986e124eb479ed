package com.norravia.common.misc.sellerreputation.ratings

import com.garletor.torg.R

/** The level of a seller's rating as the server names it, with its colour and icon. */
enum class RatingLevel(val value: String, val colorRes: Int, val iconRes: Int) {
    None("none", R.color.rating_level_none, R.drawable.rating_level_none),
    Low("low", R.color.rating_level_low, R.drawable.rating_level_low),
    Medium("medium", R.color.rating_level_medium, R.drawable.rating_level_medium),
    High("high", R.color.rating_level_high, R.drawable.rating_level_high);

    companion object {
        fun fromValue(value: String): RatingLevel? = values().firstOrNull { it.value == value }
    }
}
