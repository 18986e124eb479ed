/*
 * Shows a list of integer capacities in a RecyclerView, marks one row as selected, and reports a
 * tap to the caller's lambda. The lambda receives the tapped capacity value, not the row position.
 * The caller pushes data through updateItems, which stores the list and the index of the selected
 * value. Binding then compares each row's position with that index to decide whether the row is
 * selected.
 */
package com.syletia.olx.monetization.presentation.variants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garletor.torg.R
import kotlinx.android.extensions.LayoutContainer

class CapacityAdapter(private val onItemClicked: (Int) -> Unit): RecyclerView.Adapter<CapacityAdapter.CapacityViewHolder>() {

    private var capacities: List<Int> = listOf()
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: CapacityViewHolder, position: Int) {
        holder.bind(capacities[position], selectedPosition == position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CapacityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_capacity, parent, false)
        return CapacityViewHolder(view, onItemClicked)
    }

    fun updateItems(items: List<Int>, selected: Int) {
        // If selected is not in items, indexOf returns -1, so no row is marked selected.
        val positionShouldBeSelected = items.indexOf(selected)

        // Skips a full rebind when the list contents and the selected index are both unchanged.
        if (capacities == items && selectedPosition == positionShouldBeSelected) {
            return
        }

        capacities = items
        selectedPosition = positionShouldBeSelected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return capacities.size
    }

    class CapacityViewHolder(override val containerView: View, private val onItemClicked:(Int) -> Unit): RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(capacity: Int, selected: Boolean) {
            val tvCapacity = containerView.findViewById<TextView>(R.id.capacityLabel)
            tvCapacity.text = capacity.toString()
            itemView.isSelected = selected
            itemView.setOnClickListener {
                onItemClicked.invoke(capacity)
            }
        }
    }
}
