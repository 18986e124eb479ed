/*
 * Base of ad listing screens: initViews makes the subclass's adapter and layout manager,
 * onViewCreated starts the first load, and each load restarts one loader from createLoader and
 * hands its result to onAdsLoaded or onLoadError, then onLoadFinished. Pages are appended to the
 * adapter, nextPageUrl and totalCount follow the last page, and the loading flag keeps a second
 * load from starting while one runs. refreshLoadingViews picks the loading, error or empty view
 * from that state while the list has no items; the load steps here do not call it themselves.
 */
package pl.velvolin.app.adslist.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.garletor.torg.R
import core.android.base.loaders.BaseLoader
import core.android.base.recycler.adapters.BaseRecyclerAdapter
import core.android.base.recycler.adapters.BaseViewHolder
import org.koin.android.ext.android.inject
import pl.norravia.android.util.ViewUtils
import pl.norravia.base.data.ErrorResponse
import pl.velvolin.activities.AdActivity
import pl.velvolin.app.adslist.adapter.list.AdsListAdapter
import pl.velvolin.app.adslist.data.BaseAdListModel
import pl.velvolin.data.AdListItem
import pl.velvolin.data.bus.CurrentAdsController

/**
 * A screen listing ads page by page from the loader that the subclass makes (the next page by its
 * "load more" row, or when the list is scrolled to its end): a loading view, an error to tap for a
 * retry, the empty layout when there are none; a tapped ad opens the ad pager.
 */
abstract class BaseAdsListFragment : Fragment() {
    abstract val layoutRes: Int
    abstract val emptyLayoutRes: Int

    private val adsController: CurrentAdsController by inject()
    private lateinit var adapter: BaseRecyclerAdapter<AdListItem, BaseViewHolder>
    private var contentView: View? = null
    /**
     * True from onLoadingStarted to onLoadFinished; load-more taps and scroll-end loads are
     * skipped while it is set.
     */
    private var loading = false
    private var error: ErrorResponse? = null
    /**
     * Set by the first successful page, so the empty layout is not shown before anything has
     * loaded.
     */
    private var loaded = false
    /**
     * Null before the first page and after the last one; the scroll listener loads only while it
     * is set.
     */
    private var nextPageUrl: String? = null
    private var totalCount = 0

    abstract fun createLoader(context: Context): BaseLoader<BaseAdListModel<AdListItem>>

    abstract fun createAdapter(context: Context): BaseRecyclerAdapter<AdListItem, BaseViewHolder>

    abstract fun createLayoutManager(context: Context): RecyclerView.LayoutManager

    /** Loads again what the screen shows beside the list. */
    abstract fun reloadAds()

    open fun isHeaderEnabled() = false

    open fun isLoadMoreEnabled() = false

    fun getNextPageUrl() = nextPageUrl

    fun getContentView() = contentView

    fun getAdsAdapter() = adapter

    fun getAdapterConfig() = AdsListAdapter.Config(isHeaderEnabled(), isLoadMoreEnabled())

    fun getAdapterCallbacks() = object : AdsListAdapter.Callbacks {
        override fun onAdClicked(position: Int) {
            // The ad pager gets a copy of the loaded items plus the index, total and next page
            // address, so it can page on past the end of the list.
            adsController.ads = ArrayList(adapter.items)
            startActivity(Intent(requireContext(), AdActivity::class.java).putExtra("position", position)
                .putExtra("numberOfAllAds", totalCount).putExtra("nextAdvertPageUrl", nextPageUrl))
        }

        override fun onLoadMore() {
            if (!loading) load()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false).also { initViews(it) }

    open fun initViews(root: View) {
        contentView = root.findViewById(R.id.adsContent)
        // Made here, before onViewCreated, because onRefreshAds clears the adapter right after.
        adapter = createAdapter(root.context)
        root.findViewById<RecyclerView>(R.id.adsRecycler).let {
            it.layoutManager = createLayoutManager(root.context)
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Without a "load more" row, the next page comes when the list is scrolled to its end.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) &&
                        !isLoadMoreEnabled() && nextPageUrl != null && !loading) load()
                }
            })
        }
        layoutInflater.inflate(emptyLayoutRes, root.findViewById<FrameLayout>(R.id.adsEmpty), true)
        // Tapping the error calls onRetryLoad, which by default goes through reloadAds rather than
        // repeating the failed page.
        root.findViewById<View>(R.id.adsError).setOnClickListener { onRetryLoad() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRefreshAds()
    }

    /** Loads the list again from its first page. */
    open fun onRefreshAds() {
        // These are reset and the items cleared before load, so getNextPageUrl is null when
        // createLoader runs and the empty layout waits for the new result.
        nextPageUrl = null
        loaded = false
        adapter.clear()
        load()
    }

    /** The error was tapped. */
    open fun onRetryLoad() {
        reloadAds()
    }

    /** Loads again the page that failed. */
    fun retryLoading() = load()

    open fun onLoadingStarted() {
        loading = true
        // A new load clears the old error, so the error view hides once the retry starts.
        error = null
    }

    open fun onAdsLoaded(response: BaseAdListModel<AdListItem>) {
        loaded = true
        nextPageUrl = response.nextPageUrl
        totalCount = response.totalCount
        (adapter as? AdsListAdapter)?.let {
            it.totalCount = response.totalCount
            // The load-more row stays only while the answer gave a next page address.
            it.hasMore = response.nextPageUrl != null
        }
        adapter.addItems(response.data)
    }

    open fun onLoadError(error: ErrorResponse) {
        this.error = error
    }

    open fun onLoadFinished() {
        loading = false
    }

    fun refreshLoadingViews() {
        val root = view ?: return
        val empty = adapter.items.isEmpty()
        ViewUtils.setVisible(root.findViewById(R.id.adsLoading), loading && empty)
        ViewUtils.setVisible(root.findViewById(R.id.adsError), !loading && error != null && empty)
        ViewUtils.setVisible(root.findViewById(R.id.adsEmpty), !loading && error == null && loaded && empty)
        // The error text is set even while hidden, with an empty message when there is no error.
        root.findViewById<TextView>(R.id.adsError).text = getString(R.string.ads_load_error, error?.message.orEmpty())
    }

    private fun load() {
        onLoadingStarted()
        // restartLoader drops any loader under this id and makes a new one from createLoader, so
        // every call loads afresh from the current state.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, object : LoaderManager.LoaderCallbacks<BaseAdListModel<AdListItem>> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<BaseAdListModel<AdListItem>> = createLoader(requireContext())

            override fun onLoadFinished(loader: Loader<BaseAdListModel<AdListItem>>, data: BaseAdListModel<AdListItem>) {
                val failure = data.error
                // A model carrying an error goes to onLoadError and its items are ignored; either
                // way onLoadFinished then clears loading.
                if (failure != null) onLoadError(failure) else onAdsLoaded(data)
                this@BaseAdsListFragment.onLoadFinished()
            }

            override fun onLoaderReset(loader: Loader<BaseAdListModel<AdListItem>>) = Unit
        })
    }

    private companion object {
        const val LOADER_ID = 7301
    }
}
