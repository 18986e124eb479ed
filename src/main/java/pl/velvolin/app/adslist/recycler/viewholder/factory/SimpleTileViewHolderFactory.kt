/*
 * Builds and binds view holders for simple title tiles: createViewHolder inflates the configured
 * layout into a SimpleTileViewHolder, and populateViewHolder copies the tile title into it and
 * stretches the row across every column of a staggered grid, leaving the span alone under other
 * layout managers.
 */
package pl.velvolin.app.adslist.recycler.viewholder.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garletor.torg.R

import pl.velvolin.app.adslist.data.SimpleTile
import pl.velvolin.app.adslist.ui.viewholder.SimpleTileViewHolder
import ui.recycler.adapter.viewholder.base.ViewHolderFactory

class SimpleTileViewHolderFactory(
    private val layoutRes: Int = R.layout.simple_tile
) : ViewHolderFactory<SimpleTileViewHolder, SimpleTile> {

    override fun createViewHolder(viewGroup: ViewGroup): SimpleTileViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // Passing false for attachToRoot lets RecyclerView attach the view itself, while the
        // parent still supplies fitting layout params.
        val view = inflater.inflate(layoutRes, viewGroup, false)
        return SimpleTileViewHolder(view)
    }

    override fun populateViewHolder(
        viewHolder: SimpleTileViewHolder,
        @Suppress("UNUSED_PARAMETER") position: Int,
        tile: SimpleTile
    ) {
        viewHolder.title.text = tile.title
        (viewHolder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)
            ?.isFullSpan = true
    }

}
