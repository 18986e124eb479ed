package com.norravia.common.misc.sellerreputation.ratings

import kotlinx.serialization.Serializable

/** The ratings answer: scores by type, each with its level, count and value range. */
@Serializable
data class RatingResponse(val scores: List<Score>) {
    @Serializable
    data class Score(val type: String, val data: Data)

    @Serializable
    data class Data(val level: String, val count: Int, val range: Range? = null)

    @Serializable
    data class Range(val value: Float)
}
