/*
 * Runs one OkHttp request per call on the IO dispatcher and wraps the outcome in a NetworkResult;
 * the use cases build paths and bodies on top of it.
 */
package com.norravia.sellerreputation.feedback.usecase

import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** One call to the REST API's feedback endpoints: GET with a query, or POST with a JSON body. */
internal class FeedbackApi(private val client: OkHttpClient, private val restApiUrl: String) {
    /**
     * Shared with the use cases for encoding and decoding; fields the server sends beyond the data
     * classes are skipped.
     */
    val json = Json { ignoreUnknownKeys = true }

    suspend fun call(path: String, query: Map<String, String> = emptyMap(), body: String? = null): NetworkResult<String> =
        withContext(Dispatchers.IO) {
            try {
                // The path is appended to restApiUrl as plain text; query values are
                // percent-encoded by the builder.
                val url = (restApiUrl + path).toHttpUrl().newBuilder()
                    .apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
                val request = Request.Builder().url(url)
                    .apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }.build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                    // Only a 2xx answer gets here, and use closes the response once the body is
                    // read. Every thrown exception, the HTTP one above included, becomes
                    // NetworkResult.Error.
                    NetworkResult.Success(response.body!!.string())
                }
            } catch (e: Exception) {
                NetworkResult.Error(e)
            }
        }
}
