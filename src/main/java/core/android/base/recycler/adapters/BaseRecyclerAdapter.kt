package core.android.base.recycler.adapters

import androidx.recyclerview.widget.RecyclerView

typealias BaseViewHolder = ui.recycler.adapter.viewholder.base.BaseViewHolder

/** A list adapter over items that are added page by page. */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = ArrayList<T>()

    fun addItems(more: List<T>) {
        items.addAll(more)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
