package pl.velvolin.util.friendlylinks

import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Resolves a friendly link to the search it stands for, through the REST API.
 */
class FriendlyLinksResolverUseCase(private val client: OkHttpClient, private val restApiUrl: String) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun resolve(url: String): NetworkResult<FriendlyLinksResult> = withContext(Dispatchers.IO) {
        try {
            val requestUrl = (restApiUrl + "friendly-links").toHttpUrl().newBuilder().addQueryParameter("url", url).build()
            client.newCall(Request.Builder().url(requestUrl).build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                NetworkResult.Success(json.decodeFromString(FriendlyLinksResult.serializer(), response.body!!.string()))
            }
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
}
