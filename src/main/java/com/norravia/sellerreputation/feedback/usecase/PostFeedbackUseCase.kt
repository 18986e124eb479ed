/*
 * Sends one feedback as a JSON POST to the feedback path and returns the server's raw answer text.
 */
package com.norravia.sellerreputation.feedback.usecase

import com.norravia.common.network.NetworkResult
import kotlinx.serialization.Serializable
import okhttp3.OkHttpClient

/** Posts a buyer's feedback on the seller of an ad. */
class PostFeedbackUseCase(client: OkHttpClient, restApiUrl: String) {
    private val api = FeedbackApi(client, restApiUrl)

    /**
     * Encoded with the shared Json, which writes null properties out as explicit nulls, so all
     * fifteen keys appear in every body.
     */
    @Serializable
    data class Request(
        val platform: String,
        val country: String,
        val buyerId: String,
        val adId: String,
        val conversationId: String?,
        val source: String,
        val questionOneRating: Int?,
        val questionTwoRating: Int?,
        val questionThreeRating: Int?,
        val questionFourRating: Int?,
        val questionFiveRating: Int?,
        val feedback: String?,
        val isRecommended: Boolean?,
        val transactionId: String?,
        val orderId: String?
    )

    suspend fun post(request: Request): NetworkResult<String> =
        api.call("feedback", body = api.json.encodeToString(Request.serializer(), request))
}
