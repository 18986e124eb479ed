/*
 * Lays the listing out as an optional header row, then the items, then an optional load-more row,
 * view types following that order by position. The header text comes from totalCount and the
 * load-more row shows only while hasMore is set, both set from outside; taps go to Callbacks.
 */
package pl.velvolin.app.adslist.adapter.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.garletor.torg.R
import core.android.base.recycler.adapters.BaseRecyclerAdapter
import core.android.base.recycler.adapters.BaseViewHolder
import pl.velvolin.data.AdListItem
import pl.velvolin.data.openapi.Ad

/**
 * The ads of a listing as tiles, under a count header when the config asks for one and over a
 * "load more" row while more pages can be loaded.
 */
class AdsListAdapter(
    private val context: Context,
    private val callbacks: Callbacks,
    private val config: Config
) : BaseRecyclerAdapter<AdListItem, BaseViewHolder>() {

    interface Callbacks {
        fun onAdClicked(position: Int)

        fun onLoadMore()
    }

    class Config(val headerEnabled: Boolean, val loadMoreEnabled: Boolean)

    var totalCount = 0
    var hasMore = false

    private val header get() = if (config.headerEnabled) 1 else 0

    /**
     * With header and load-more enabled, five items and hasMore set give 7 rows.
     */
    override fun getItemCount() = header + items.size + if (config.loadMoreEnabled && hasMore) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position < header -> HEADER
        position - header < items.size -> AD
        else -> LOAD_MORE
    }

    /**
     * Ad rows use the ad tile layout; header and load-more rows share the simple tile layout and
     * its title view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        LayoutInflater.from(context).inflate(if (viewType == AD) R.layout.item_ad_tile else R.layout.simple_tile, parent, false)
    )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val text = holder.itemView.findViewById<TextView>(if (holder.itemViewType == AD) R.id.adTitle else R.id.title)
        when (holder.itemViewType) {
            HEADER -> text.text = context.resources.getQuantityString(R.plurals.x_ads_for_you, totalCount, totalCount)
            AD -> {
                text.text = (items[position - header] as? Ad)?.title
                // The item index is taken at tap time, minus the header, so with a header the row
                // at position 3 reports ad 2.
                holder.itemView.setOnClickListener { callbacks.onAdClicked(holder.bindingAdapterPosition - header) }
            }
            else -> {
                text.setText(R.string.load_more)
                holder.itemView.setOnClickListener { callbacks.onLoadMore() }
            }
        }
    }

    private companion object {
        const val HEADER = 0
        const val AD = 1
        const val LOAD_MORE = 2
    }
}
