/*
 * Gets a seller's rating from the ratings endpoint on the IO dispatcher. The decoded Rating comes
 * back as Success; any exception from building the URL, the call, the status check or decoding
 * comes back as Error.
 */
package com.norravia.common.misc.sellerreputation.ratings.usecase

import com.norravia.common.misc.sellerreputation.ratings.Rating
import com.norravia.common.misc.sellerreputation.ratings.RatingSerializer
import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** Fetches a seller's rating from the REST API's ratings endpoint. */
class ServerRatingUseCase(private val client: OkHttpClient, private val restApiUrl: String) : RatingUseCase() {
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun fetchRating(params: Params): NetworkResult<Rating> = withContext(Dispatchers.IO) {
        try {
            // The user id follows ratings/, and country and brand are always sent. Section is
            // added, as its string value, only when it is set.
            val url = (restApiUrl + "ratings/" + params.userId).toHttpUrl().newBuilder()
                .addQueryParameter("country", params.country)
                .addQueryParameter("brand", params.brand)
                .apply { params.section?.let { addQueryParameter("section", it.getStringValue()) } }
                .build()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                NetworkResult.Success(json.decodeFromString(RatingSerializer, response.body!!.string()))
            }
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
}
