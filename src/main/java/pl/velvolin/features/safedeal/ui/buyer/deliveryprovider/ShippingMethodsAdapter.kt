/*
 * Shows shipping methods as single-choice rows. A row is marked selected only when its position
 * equals selectedPosition. A tap stores that position, rebinds every row and then passes the
 * method to onItemClick, if one was given.
 */
package pl.velvolin.features.safedeal.ui.buyer.deliveryprovider

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import pl.norravia.cee.databinding.DeliveryProviderItemBinding
import pl.velvolin.features.safedeal.domain.model.ShippingMethods

class ShippingMethodsAdapter(
    private val items: List<ShippingMethods.ShippingMethod>,
    private val onItemClick: ((ShippingMethods.ShippingMethod) -> Unit)?
) : RecyclerView.Adapter<ShippingMethodsAdapter.ViewHolder>() {

    private var binding: DeliveryProviderItemBinding? = null
    private val requiredBinding: DeliveryProviderItemBinding
        get() = requireNotNull(binding)
    /**
     * -1 matches no position, so no row starts selected.
     */
    private var selectedPosition: Int = -1

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        binding = DeliveryProviderItemBinding.inflate(LayoutInflater.from(parent.context))

        return ViewHolder(requiredBinding)
    }

    inner class ViewHolder(private val binding: DeliveryProviderItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(shippingMethod: ShippingMethods.ShippingMethod, position: Int) {
            binding.setShippingMethod(shippingMethod)
            binding.providerItem.isSelected = selectedPosition==position
            binding.executePendingBindings()

            itemView.setOnClickListener {
                selectedPosition=position
                // The full refresh is what clears the old selection: after tapping row 2 while row
                // 0 was selected, row 0 rebinds with isSelected false and row 2 with true.
                notifyDataSetChanged()
                onItemClick?.invoke(shippingMethod)
            }
        }
    }
}
