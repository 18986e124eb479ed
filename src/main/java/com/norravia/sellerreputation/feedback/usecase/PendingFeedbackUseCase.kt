/*
 * Fetches the buyer's pending feedback list with a GET carrying buyerId, platform and country in
 * the query, and decodes the JSON answer into Response.
 */
package com.norravia.sellerreputation.feedback.usecase

import com.norravia.common.network.NetworkResult
import kotlinx.serialization.Serializable
import okhttp3.OkHttpClient

/** The ads a buyer bought and has not yet given feedback on. */
class PendingFeedbackUseCase(client: OkHttpClient, restApiUrl: String) {
    private val api = FeedbackApi(client, restApiUrl)

    data class Request(val buyerId: String, val platformName: String, val countryCode: String)

    @Serializable
    data class Response(val items: List<Item>)

    @Serializable
    data class Item(val sellerId: String, val adId: String, val advertTitle: String)

    /**
     * Network and HTTP failures come back as the same Error; a body that fails to decode throws
     * from here instead, since decoding runs outside the API call's try.
     */
    suspend fun fetch(request: Request): NetworkResult<Response> =
        when (val result = api.call("feedback/pending", mapOf("buyerId" to request.buyerId,
            "platform" to request.platformName, "country" to request.countryCode))) {
            is NetworkResult.Success -> NetworkResult.Success(api.json.decodeFromString(Response.serializer(), result.data))
            is NetworkResult.Error -> result
        }
}
