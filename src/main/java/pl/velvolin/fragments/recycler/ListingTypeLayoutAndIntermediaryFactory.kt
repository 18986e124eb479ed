package pl.velvolin.fragments.recycler

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.velvolin.enums.ListItemType

/** The layout manager of a listing shown as the given type: two columns for a grid, else rows. */
class ListingTypeLayoutAndIntermediaryFactory(private val context: Context, private val type: ListItemType) {

    fun createLayoutManager(): RecyclerView.LayoutManager =
        if (type == ListItemType.Grid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
}
