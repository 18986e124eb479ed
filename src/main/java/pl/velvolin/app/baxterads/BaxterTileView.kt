/*
 * Binds ad tiles in a recycler list: each holder wraps a BaxterAdView, and on bind the tile is
 * first collapsed to zero size, then expanded to full width only if the ad manager's call returns
 * true. The manager is taken from the provider on every bind, while targeting and the slot tracker
 * are injected through Koin. The success callback reports the slot by its adapter position, so
 * each position is counted once per tracker instance.
 */
package pl.velvolin.app.baxterads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager
import com.naspers.advertising.baxterandroid.ui.BaxterAdView
import com.garletor.torg.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.velvolin.app.newhomepage.ExpandableItem
import pl.velvolin.data.adverts.AdTargeting
import pl.velvolin.initialiser.Initialiser

import ui.recycler.adapter.viewholder.base.BaseViewHolder
import ui.recycler.adapter.viewholder.base.ViewHolderFactory

class BaxterTileView(private val baxterProvider: () -> BaxterAdManager) : ViewHolderFactory<BaxterTileView.BaxterAdViewHolder, BaxterAdTile>, KoinComponent {

    private val targeting: AdTargeting by inject()
    private val slotTracker: BaxterSlotTracker by inject()

    /**
     * Zero width and height with no full span keep an empty ad slot from taking space in the grid.
     */
    private fun hideView(layoutParams: ViewGroup.LayoutParams) {
        (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = false
        layoutParams.width = 0
        layoutParams.height = 0
    }

    private fun showView(layoutParams: ViewGroup.LayoutParams) {
        (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaxterAdViewHolder {
        return BaxterAdViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.baxter_ad_tile,
                        viewGroup,
                        false
                )
        )
    }

    /**
     * Before the initialiser has run, the holder is left untouched, keeping the size from
     * inflation or from its previous bind.
     */
    override fun populateViewHolder(viewHolder: BaxterAdViewHolder, position: Int, item: BaxterAdTile) {
        if (Initialiser.isInitialised()) {
            viewHolder.apply {
                itemView.apply {
                    val layoutParams = getLayoutParams()
                    // The tile stays collapsed until the ad manager reports that it shows an ad
                    hideView(layoutParams)
                    // Position 3 is tracked as slot "3"; later binds at position 3 add nothing,
                    // because the tracker keeps a set of shown names.
                    val onSuccess = {
                        slotTracker.trackSlotShown(position.toString())
                    }
                    if (baxterProvider.invoke().e(
                                    adView,
                                    position,
                                    item.containers,
                                    targeting.getTargetingParams(),
                                    onSuccess
                            )
                    ) {
                        showView(layoutParams)
                    }

                }
            }
        }
    }

    class BaxterAdViewHolder(view: View) : BaseViewHolder(view), ExpandableItem {
        /**
         * requireViewById throws if the layout has no baxterAd view, so a missing id fails at
         * holder creation rather than at bind.
         */
        val adView: BaxterAdView = view.requireViewById(R.id.baxterAd)

        override fun isExpandable(): Boolean {
            return false
        }
    }
}
