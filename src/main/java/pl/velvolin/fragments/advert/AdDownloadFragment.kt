/*
 * Keeps the ad list, its next-page URL and the total in a retained fragment, so they outlive
 * activity recreation. downloadNextAds fetches the next page with the injected client on the IO
 * dispatcher. On success it appends the page's ads, updates the total and the next URL, and tells
 * an AdHostActivity; a failure leaves all three unchanged. The companion parses REST listing JSON
 * into Ad objects.
 */
package pl.velvolin.fragments.advert

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import pl.velvolin.activities.AdHostActivity
import pl.velvolin.data.AdListItem
import pl.velvolin.data.Photo
import pl.velvolin.data.openapi.Ad

/**
 * Holds the ad list and the URL of its next page across configuration changes, and loads that
 * page on demand: its ads are appended, the total and next URL taken, and the host told.
 */
class AdDownloadFragment : Fragment() {
    var adverts: List<AdListItem> = emptyList()
    var adUrl: String? = null
    var totalAds: Int = 0

    private val client: OkHttpClient by inject(named("HTTP_REST_API"))
    private var loading = false
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    fun downloadNextAds() {
        val url = adUrl
        // A null or empty URL means there are no more pages. The loading flag drops calls while a
        // page is in flight, so each page is fetched once.
        if (url.isNullOrEmpty() || loading) return
        loading = true
        scope.launch {
            val page = withContext(Dispatchers.IO) { runCatching { fetch(url) } }
            // Cleared before the result is examined, so the next call can retry a failed page.
            loading = false
            page.onSuccess { body ->
                adverts = adverts + parseAds(body)
                // The total keeps its old value when metadata or total_elements is absent.
                totalAds = body.optJSONObject("metadata")?.optInt("total_elements", totalAds) ?: totalAds
                // A missing or empty next href sets adUrl to null, which ends paging.
                adUrl = body.optJSONObject("links")?.optJSONObject("next")?.optString("href")?.takeIf { it.isNotEmpty() }
                (activity as? AdHostActivity)?.onAdsChanged()
            }
        }
    }

    private fun fetch(url: String): JSONObject =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
            JSONObject(response.body!!.string())
        }

    companion object {
        fun newInstance(ads: List<AdListItem>, nextPageUrl: String?, totalAds: Int) = AdDownloadFragment().apply {
            adverts = ads
            adUrl = nextPageUrl
            this.totalAds = totalAds
        }

        /** The ads of a listing page of the REST API. */
        fun parseAds(body: JSONObject): List<Ad> {
            val data = body.optJSONArray("data") ?: return emptyList()
            return (0 until data.length()).map { i -> parseAd(data.getJSONObject(i)) }
        }

        fun parseAd(json: JSONObject): Ad = Ad(json.getString("id"), json.optBoolean("is_observed")).apply {
            title = json.optString("title")
            description = json.optString("description")
            url = json.optString("url")
            isPromoted = json.optJSONObject("promotion")?.optBoolean("top_ad") ?: false
            val links = json.optJSONArray("photos")
            // Photos stays null, not empty, when the ad has no photos array.
            photos = if (links == null) null else (0 until links.length()).map { Photo(links.getJSONObject(it).getString("link")) }
        }
    }
}
