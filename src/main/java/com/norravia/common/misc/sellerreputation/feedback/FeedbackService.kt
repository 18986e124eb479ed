/*
 * Reads sellers' feedback from the REST API as JSON and opens the feedback help page. Both readers
 * go through fetch, which runs the call on the IO dispatcher and gives the body text or null; the
 * reader then decodes that text into Summary or Comment.
 */
package com.norravia.common.misc.sellerreputation.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garletor.torg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** Sellers' feedback summaries and latest comments from the REST API, and the feedback help page. */
class FeedbackService(private val client: OkHttpClient, private val restApiUrl: String) {
    /**
     * Unknown keys are skipped, so extra fields in an answer do not stop decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Serializable
    data class Summary(val positiveCount: Int, val negativeCount: Int, val totalCount: Int)

    @Serializable
    data class Comment(val feedbackText: String, val feedbackDate: String)

    /** Null when the seller has no feedback or the server cannot be reached. */
    suspend fun getSellerFeedbackSummary(sellerId: String): Summary? =
        fetch("feedback/summary/$sellerId", emptyMap())?.let { json.decodeFromString(Summary.serializer(), it) }

    /**
     * The limits go as decimal query values; 30 and 200 give maximumTitleLength=30 and
     * maximumTextLength=200.
     */
    suspend fun getLatestComment(adId: String, maximumTitleLength: Int, maximumTextLength: Int): Comment? =
        fetch("feedback/latest", mapOf("adId" to adId, "maximumTitleLength" to "$maximumTitleLength",
            "maximumTextLength" to "$maximumTextLength"))?.let { json.decodeFromString(Comment.serializer(), it) }

    private suspend fun fetch(path: String, query: Map<String, String>): String? = withContext(Dispatchers.IO) {
        try {
            // restApiUrl is joined as it stands: base api/ and path feedback/latest give
            // api/feedback/latest. Query names and values are encoded by the builder.
            val url = (restApiUrl + path).toHttpUrl().newBuilder()
                .apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
            // use closes the response on every path. A non-2xx status gives null, like an
            // IOException.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body!!.string() else null
            }
        } catch (e: java.io.IOException) {
            null
        }
    }

    fun openInAppBrowser(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.feedback_help_url))))
    }
}
