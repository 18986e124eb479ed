/*
 * Registers a view holder factory for advertisement grid items on top of the base ad-list
 * mediator. Each advert cell is inflated from the advertisement layout and, on every bind, filled
 * from a position-keyed slot or else the shared frequency slot. Both slot fields are read at bind
 * time, so they must be set before cells bind for them to take effect. A successful render shows
 * the cell and adjusts its span, and a failed one hides it.
 */
package pl.velvolin.app.adslist.recycler.mediator

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garletor.torg.R
import lib.android.recycler.adapter.factory.ViewHolderFactory
import pl.norravia.android.util.ViewUtils
import pl.velvolin.app.adslist.adverts.holder.AdvertViewHolder
import pl.velvolin.application.TablicaApplication
import pl.velvolin.data.AdListItem
import pl.velvolin.data.adverts.Slot
import pl.velvolin.enums.ListItemType
import pl.velvolin.fragments.recycler.AdvertisementForGrid
import pl.velvolin.helpers.listing.layout.DeviceType

/**
 * Ads list mediator that also shows advertisement slots: a slot bound to the item's adapter position
 * is tried first, then the frequency slot; an item whose advert is not rendered is hidden.
 */
open class AdsWithAdvertsMediator(
    context: Context,
    data: List<AdListItem>?,
    adInterface: AdInterface
) :
    AdListMediator(context, data, adInterface) {

    /**
     * Fallback slot tried for any advert cell whose position has no dedicated slot or whose
     * dedicated slot does not render; null skips this step.
     */
    var frequencySlot: Slot? = null
    /**
     * Slots keyed by adapter position, so a cell bound at position 7 tries the entry for 7 before
     * the frequency slot.
     */
    val positionSlots: HashMap<Int, Slot> = HashMap()

    init {
        registerViewHolderFactory(AdvertisementForGrid::class.java, object : ViewHolderFactory<AdvertViewHolder, AdvertisementForGrid> {

            override fun onCreateViewHolder(parent: ViewGroup): AdvertViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.advertisement_list, parent, false)
                return AdvertViewHolder(view)
            }

            override fun onBindViewHolder(holder: AdvertViewHolder, position: Int, item: AdvertisementForGrid) {
                // Whenever the container invokes this listener the whole cell is hidden,
                // regardless of which slot rendered into it.
                holder.adContainer.setAdRequestStatusListener { ViewUtils.hide(holder.itemView) }

                // Keyed by the holder's adapter position rather than the bind argument, so map
                // keys must match adapter positions.
                val positionSlot = positionSlots[holder.adapterPosition]
                if (positionSlot != null
                    && (positionSlot.renderInContainer(
                        holder.adContainer,
                        TablicaApplication.getInstance().getSearchParams().category.value
                    ))
                ) {
                    holder.itemView.setFullSpanParams()
                    ViewUtils.show(holder.itemView)
                } else if (frequencySlot != null
                    && frequencySlot!!.renderInContainer(
                        holder.adContainer,
                        TablicaApplication.getInstance().getSearchParams().category.value
                    )
                ) {
                    holder.itemView.setFullSpanParams()
                    ViewUtils.show(holder.itemView)
                } else {
                    ViewUtils.hide(holder.itemView)
                }
            }
        })
    }

    private fun View.setFullSpanParams() {
        // Only cells inside a staggered grid get new params; cells under any other layout manager
        // keep their existing ones.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // New params replace the old ones outright, with full width and a height that wraps
            // the advert's content.
            val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // In Grid mode the advert takes a single column like other items; in any other list
            // type it spans every column.
            layoutParams.isFullSpan = DeviceType.getListItemType() != ListItemType.Grid
            this.layoutParams = layoutParams
        }
    }

}
