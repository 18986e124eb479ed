/*
 * Supplies small ad tiles by inflating the compact ad layout into an AdViewHolder, while
 * everything else, binding included, comes from RegularAd built with the same context and ad
 * callback.
 */
package pl.velvolin.app.adslist.recycler.viewholder.factory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.garletor.torg.R

import pl.velvolin.app.adslist.ui.callback.AdInterface
import pl.velvolin.app.adslist.ui.viewholder.AdViewHolder

class SmallAdViewHolderFactory(
        context: Context,
        adInterface: AdInterface
) : RegularAd(
        context, adInterface
) {
    override fun createViewHolder(parent: ViewGroup): AdViewHolder {
        val adView = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_small, parent, false)
        return AdViewHolder(adView)
    }
}
