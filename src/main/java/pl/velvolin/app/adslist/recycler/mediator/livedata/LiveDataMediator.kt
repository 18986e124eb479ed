/*
 * Binds a LiveData list of items to a RecyclerView: registerFactory pairs each item class with a
 * holder factory, a row's view type is the index of the first registered class its item belongs
 * to, and that index picks the factory that creates and fills the holder. Each new list from the
 * LiveData replaces the items and redraws all rows.
 */
package pl.velvolin.app.adslist.recycler.mediator.livedata

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import pl.velvolin.data.AdListItem
import ui.recycler.adapter.viewholder.base.BaseViewHolder
import ui.recycler.adapter.viewholder.base.ViewHolderFactory

/**
 * List adapter that shows the items of a LiveData, each kind of item by the factory registered
 * for its class.
 */
class LiveDataMediator : RecyclerView.Adapter<BaseViewHolder>() {
    private val types = ArrayList<Class<*>>()
    private val factories = ArrayList<ViewHolderFactory<BaseViewHolder, Any>>()
    private var items: List<AdListItem> = emptyList()

    @Suppress("UNCHECKED_CAST")
    fun <T : AdListItem> registerFactory(type: Class<T>, factory: ViewHolderFactory<*, T>) {
        types.add(type)
        factories.add(factory as ViewHolderFactory<BaseViewHolder, Any>)
    }

    fun observe(owner: LifecycleOwner, data: LiveData<List<AdListItem>>) {
        data.observe(owner) { list ->
            items = list
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Registration order matters: a superclass registered before a subclass takes its items,
        // and an item of no registered class makes check throw IllegalStateException.
        val type = types.indexOfFirst { it.isInstance(item) }
        check(type >= 0) { "No factory for " + item.javaClass.name }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        factories[viewType].createViewHolder(parent)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        factories[holder.itemViewType].populateViewHolder(holder, position, items[position])
    }

    override fun getItemCount(): Int = items.size
}
