package ui.recycler.adapter.viewholder.base

import android.view.ViewGroup

/**
 * Makes and fills the view holders of one kind of list item.
 */
interface ViewHolderFactory<VH : BaseViewHolder, T> {
    fun createViewHolder(viewGroup: ViewGroup): VH

    fun populateViewHolder(viewHolder: VH, position: Int, item: T)
}
