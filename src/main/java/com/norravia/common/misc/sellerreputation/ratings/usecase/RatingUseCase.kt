/*
 * Base for rating fetchers: implementations take a user, country, brand and optional section and
 * return the Rating wrapped in a NetworkResult.
 */
package com.norravia.common.misc.sellerreputation.ratings.usecase

import com.norravia.common.misc.sellerreputation.ratings.Rating
import com.norravia.common.network.NetworkResult

abstract class RatingUseCase {

    data class Params(val userId: String, val country: String, val brand: String, val section: RatingFetchSection? = null)

    abstract suspend fun fetchRating(params: Params): NetworkResult<Rating>
}
