/*
 * Decodes a Rating by first reading the full RatingResponse shape, then taking its score of type
 * "rating" and mapping level, count and range value into the model; encoding always throws.
 */
package com.norravia.common.misc.sellerreputation.ratings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a [Rating] from the "rating" score of a [RatingResponse]; writing is not supported.
 */
object RatingSerializer : KSerializer<Rating> {
    override val descriptor: SerialDescriptor = RatingResponse.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Rating): Nothing {
        throw UnsupportedOperationException()
    }

    override fun deserialize(decoder: Decoder): Rating {
        val ratingResponse = RatingResponse.serializer().deserialize(decoder)
        // first throws NoSuchElementException when no score has type "rating", so decoding fails
        // instead of producing a default Rating.
        val ratingScore = ratingResponse.scores.first { it.type == "rating" }.data
        // An unrecognised level becomes RatingLevel.None and a missing range gives a value of 0f.
        return Rating(
            level = RatingLevel.fromValue(ratingScore.level) ?: RatingLevel.None,
            ratingCount = ratingScore.count,
            value = ratingScore.range?.value ?: 0f
        )
    }
}
