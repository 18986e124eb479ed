/*
 * Holds the label and correction text views of a spelling correction row, both looked up once when
 * the holder is made.
 */
package pl.velvolin.app.adslist.ui.viewholder

import android.view.View
import android.widget.TextView
import com.garletor.torg.R
import ui.recycler.adapter.viewholder.base.BaseViewHolder

/**
 * Holder of the "did you mean" tile.
 */
class SpellingCorrectionViewHolder(view: View) : BaseViewHolder(view) {
    val label: TextView = view.requireViewById(R.id.label)
    val correction: TextView = view.requireViewById(R.id.correction)
}
