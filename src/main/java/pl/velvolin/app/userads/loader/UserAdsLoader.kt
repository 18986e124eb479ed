/*
 * Runs on the loader's background thread. It builds the offers URL from the params, or takes the
 * page URL as given, and fetches it with the shared REST client. The JSON becomes a page model of
 * ads, total count, next link and search id. Any exception, including a non-2xx status, ends as a
 * model holding only an ErrorResponse with its message.
 */
package pl.velvolin.app.userads.loader

import android.content.Context
import core.android.base.loaders.BaseLoader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import pl.norravia.base.data.ErrorResponse
import pl.velvolin.app.adslist.data.BaseAdListModel
import pl.velvolin.data.AdListItem
import pl.velvolin.fragments.advert.AdDownloadFragment

/**
 * A page of a user's ads from the REST API: the first page of the search by the params, or of the
 * user's ads, or the page at the next page's address.
 */
class UserAdsLoader(context: Context, private val params: Map<String, String>, private val pageUrl: String?) :
    BaseLoader<BaseAdListModel<AdListItem>>(context), KoinComponent {

    constructor(context: Context, userId: String?, nextPageUrl: String?) : this(context, mapOf("user_id" to userId.orEmpty()), nextPageUrl)

    override fun loadInBackground(): BaseAdListModel<AdListItem> = try {
        // A page URL wins and the params are ignored. Otherwise the base URL must end in a slash,
        // and user_id 5 gives offers/?user_id=5.
        val url = pageUrl ?: (get<String>(named("BASE_REST_API_URL")) + "offers/").toHttpUrl().newBuilder()
            .apply { params.forEach { (key, value) -> addQueryParameter(key, value) } }.build().toString()
        get<OkHttpClient>(named("HTTP_REST_API")).newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
            // metadata and total_elements are required. A missing links or next object gives a
            // null link, while a missing href or search_id gives an empty string.
            val body = JSONObject(response.body!!.string())
            val metadata = body.getJSONObject("metadata")
            BaseAdListModel(AdDownloadFragment.parseAds(body), metadata.getInt("total_elements"),
                body.optJSONObject("links")?.optJSONObject("next")?.optString("href"), metadata.optString("search_id"))
        }
    } catch (e: Exception) {
        BaseAdListModel(error = ErrorResponse(e.message))
    }
}
