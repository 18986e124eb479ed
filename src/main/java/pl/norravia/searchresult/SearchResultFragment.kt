/*
 * Fetches ads from the REST API's offers endpoint and shows them in a RecyclerView built in code.
 * Every string argument of the fragment is sent as a query parameter. load runs search on the IO
 * dispatcher and then, back on the main thread, rebuilds the LiveData list that the mediator
 * adapter observes. The first page comes from onViewCreated, and each later page from the scroll
 * listener, using the link kept in nextPageUrl.
 */
package pl.norravia.searchresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garletor.torg.R
import com.norravia.common.util.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import pl.velvolin.app.adslist.data.SimpleTile
import pl.velvolin.app.adslist.recycler.mediator.livedata.LiveDataMediator
import pl.velvolin.app.adslist.recycler.viewholder.factory.SimpleTileViewHolderFactory
import pl.velvolin.app.adslist.ui.viewholder.SimpleTileViewHolder
import pl.velvolin.data.AdListItem
import pl.velvolin.data.openapi.Ad
import pl.velvolin.fragments.advert.AdDownloadFragment
import ui.recycler.adapter.viewholder.base.ViewHolderFactory

/**
 * Ads the server finds for the search parameters in the arguments, under a count header, the next
 * page added when the list is scrolled to its end; the screen is tracked under its name when shown.
 */
open class SearchResultFragment : Fragment() {
    private val client: OkHttpClient by inject(named("HTTP_REST_API"))
    private val restApiUrl: String by inject(named("BASE_REST_API_URL"))
    private val tracker: Tracker by inject()
    private val items = MutableLiveData<List<AdListItem>>()
    private val scope = MainScope()
    /**
     * Holds the next-page link from the latest successful response. It is null until the first
     * page arrives and whenever a response has no next link, which stops paging.
     */
    private var nextPageUrl: String? = null
    /**
     * Set before a request starts and cleared when it ends, so a second idle-at-bottom scroll does
     * not request the same page twice.
     */
    private var loading = false

    open fun getScreenName(): String = "search"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mediator = LiveDataMediator()
        mediator.registerFactory(SimpleTile::class.java, SimpleTileViewHolderFactory())
        mediator.registerFactory(Ad::class.java, AdRowFactory)
        mediator.observe(viewLifecycleOwner, items)
        return RecyclerView(inflater.context).apply {
            id = R.id.searchResults
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = mediator
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires only when scrolling has stopped and the list cannot move further down,
                    // which means the user is at its end.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && nextPageUrl != null && !loading) load(nextPageUrl)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load(null)
    }

    /** Shows the first page, or adds the page at [pageUrl] to the ads shown. */
    private fun load(pageUrl: String?) {
        loading = true
        scope.launch {
            val page = withContext(Dispatchers.IO) { runCatching { search(pageUrl) } }
            loading = false
            page.onSuccess { body ->
                val total = body.getJSONObject("metadata").getInt("total_elements")
                nextPageUrl = body.optJSONObject("links")?.optJSONObject("next")?.optString("href")
                // The header tile is rebuilt with each page's total. A first page drops earlier
                // ads, while a later one keeps them. Example: with a total of 45, a first page of
                // 20 gives the header plus 20 ads, and a next page of 20 gives the header plus 40.
                items.value = listOf<AdListItem>(SimpleTile(resources.getQuantityString(R.plurals.x_ads_for_you, total, total))) +
                    (if (pageUrl == null) emptyList<Ad>() else items.value.orEmpty().filterIsInstance<Ad>()) + AdDownloadFragment.parseAds(body)
            }
            // A failed later page leaves the list and nextPageUrl as they were, so reaching the
            // end again retries it. Only a failed first page replaces the list with an error tile.
            page.onFailure { if (pageUrl == null) items.value = listOf(SimpleTile(getString(R.string.connection_error))) }
        }
    }

    override fun onResume() {
        super.onResume()
        tracker.track("screen " + getScreenName())
    }

    override fun onDestroy() {
        // Stops pending requests from updating the list after the fragment is gone.
        scope.cancel()
        super.onDestroy()
    }

    private fun search(pageUrl: String?): JSONObject {
        val url = (restApiUrl + "offers/").toHttpUrl().newBuilder()
        // Bundle.getString gives null for values that are not strings, so those keys are not sent.
        arguments?.let { args -> args.keySet().forEach { key -> args.getString(key)?.let { url.addQueryParameter(key, it) } } }
        // A next-page link is requested as given, so the arguments shape only the first request. A
        // non-2xx response is thrown as an IOException, which load handles as a failure.
        return client.newCall(Request.Builder().url(pageUrl?.toHttpUrl() ?: url.build()).build()).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
            JSONObject(response.body!!.string())
        }
    }

    /**
     * Binds Ad items to the simple tile layout, showing only the ad's title.
     */
    private object AdRowFactory : ViewHolderFactory<SimpleTileViewHolder, Ad> {
        override fun createViewHolder(viewGroup: ViewGroup) =
            SimpleTileViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.simple_tile, viewGroup, false))

        override fun populateViewHolder(viewHolder: SimpleTileViewHolder, position: Int, item: Ad) {
            viewHolder.title.text = item.title
        }
    }
}
