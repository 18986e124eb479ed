/*
 * Runs blocking HTTP calls against the REST API base URL from Koin and maps the JSON answers to
 * the requested class, with a Jackson mapper that skips unknown fields. get, post and getList
 * build an OkHttp request, fetch executes it on the calling thread and returns the body text, and
 * call or getList parse that text. A non-2xx answer throws AdapterError before any parsing.
 */
package pl.velvolin.logic.api

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import pl.velvolin.logic.connection.adapter.AdapterError

/**
 * Calls of the REST API about one ad and its seller (the ad, its phone numbers, views, similar
 * ads, badges, the owner's actions), read with the app's JSON mapper.
 */
object AdDetailsApi : KoinComponent {
    private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    @JvmStatic
    fun <T> get(path: String, type: Class<T>): T = call(Request.Builder().url(url(path)).build(), type)

    @JvmStatic
    fun <T> post(path: String, type: Class<T>): T =
        call(Request.Builder().url(url(path)).post(ByteArray(0).toRequestBody()).build(), type)

    /** A list of [type] items. */
    @JvmStatic
    fun <T> getList(path: String, type: Class<T>): List<T> {
        val body = fetch(Request.Builder().url(url(path)).build())
        // Builds the type List<type>, so the elements become instances of type rather than plain
        // maps.
        return mapper.readValue(body, mapper.typeFactory.constructCollectionType(List::class.java, type))
    }

    /**
     * Trailing slashes of the base are dropped and exactly one is added. For example, base
     * "host/api/" with path "ads/7" gives "host/api/ads/7".
     */
    private fun url(path: String) = get<String>(named("BASE_REST_API_URL")).trimEnd('/') + "/" + path

    private fun <T> call(request: Request, type: Class<T>): T = mapper.readValue(fetch(request), type)

    private fun fetch(request: Request): String {
        get<OkHttpClient>(named("HTTP_REST_API")).newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // The body goes into the message and errorBody stays null, so getErrorDetails on
                // this error returns null.
                throw AdapterError("HTTP " + response.code + ": " + body, null, null)
            }
            return body
        }
    }
}
