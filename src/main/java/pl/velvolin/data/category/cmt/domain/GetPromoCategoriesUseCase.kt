package pl.velvolin.data.category.cmt.domain

import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.velvolin.data.category.cmt.model.PromoCategory

/**
 * Fetches the promoted categories of a brand in a language from the REST API.
 */
class GetPromoCategoriesUseCase(private val client: OkHttpClient, private val restApiUrl: String) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun invoke(brand: String, language: String): NetworkResult<List<PromoCategory>> = withContext(Dispatchers.IO) {
        try {
            val url = (restApiUrl + "promo-categories").toHttpUrl().newBuilder()
                .addQueryParameter("brand", brand)
                .addQueryParameter("language", language)
                .build()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                NetworkResult.Success(json.decodeFromString(ListSerializer(PromoCategory.serializer()), response.body!!.string()))
            }
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
}
