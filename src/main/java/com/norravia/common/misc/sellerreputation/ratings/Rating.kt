package com.norravia.common.misc.sellerreputation.ratings

/** A seller's rating: its level, how many ratings it rests on, and their mean score. */
data class Rating(val level: RatingLevel?, val ratingCount: Int, val value: Float)
