package ui.recycler.adapter.viewholder.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder of a list item.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
