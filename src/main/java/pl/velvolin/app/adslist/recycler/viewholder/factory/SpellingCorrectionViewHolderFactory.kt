/*
 * Renders the spelling-correction tile: an HTML label taken from the tile, then the corrected
 * query shown underlined and clickable, with the row spanning the full width of a staggered grid.
 */
package pl.velvolin.app.adslist.recycler.viewholder.factory

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garletor.torg.R

import pl.velvolin.app.adslist.data.SpellingCorrectionTile
import pl.velvolin.app.adslist.ui.viewholder.SpellingCorrectionViewHolder
import ui.recycler.adapter.viewholder.base.ViewHolderFactory

class SpellingCorrectionViewHolderFactory(
        val listener: SpellingCorrectionTile.OnCorrectionClickListener
) : ViewHolderFactory<SpellingCorrectionViewHolder, SpellingCorrectionTile> {

    override fun createViewHolder(parent: ViewGroup) = SpellingCorrectionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_spelling_correction_tile, parent, false)
    )

    override fun populateViewHolder(viewHolder: SpellingCorrectionViewHolder, position: Int, tile: SpellingCorrectionTile) {
        // Flags value 0 is the legacy HTML mode, so block elements such as paragraphs are
        // separated by blank lines.
        viewHolder.label.text = HtmlCompat.fromHtml(tile.getLabel(viewHolder.label.context), 0)
        val spellingLabelText = SpannableString(tile.correctedQuery)
        // The underline covers the whole corrected query, from index 0 to its length; an empty
        // query gives an empty span.
        spellingLabelText.setSpan(UnderlineSpan(), 0, spellingLabelText.length, 0)

		viewHolder.correction.text = spellingLabelText
		// Setting the listener on every bind replaces the one left from the holder's previous
		// tile, so a recycled row reports its current corrected query.
		viewHolder.correction.setOnClickListener { listener.onCorrectionClick(tile.correctedQuery) }

        (viewHolder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }

}
