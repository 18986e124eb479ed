/*
 * Holds the title view of a simple tile row, found once when the holder is made.
 */
package pl.velvolin.app.adslist.ui.viewholder

import android.view.View
import android.widget.TextView
import com.garletor.torg.R
import ui.recycler.adapter.viewholder.base.BaseViewHolder

/**
 * Holder of a simple text tile.
 */
class SimpleTileViewHolder(view: View) : BaseViewHolder(view) {
    val title: TextView = view.requireViewById(R.id.title)
}
