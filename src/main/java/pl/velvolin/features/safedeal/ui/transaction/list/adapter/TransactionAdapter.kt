/*
 * Shows a paged list of Transaction items in a RecyclerView. DIFF_CALLBACK lets the adapter work
 * out changes between pages, and each view holder gets the same seller flag and ActionListener, so
 * every row reports its taps to one listener.
 */
package pl.velvolin.features.safedeal.ui.transaction.list.adapter

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import pl.velvolin.features.safedeal.domain.model.Transaction

class TransactionAdapter(
    private val showSellerView: Boolean,
    private val listener: ActionListener
) : PagedListAdapter<Transaction, TransactionViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Rows match by id, and their contents by equals, so an item that keeps its id but changes
         * any field is rebound in place.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Transaction>() {
            override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // getItem returns null for a placeholder position whose page is not loaded yet, and such a
        // row is not bound.
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(
            parent = parent,
            isSeller = showSellerView,
            callback = listener
        )
    }

    /**
     * The view holder calls each method with the Transaction of the row that was tapped.
     */
    interface ActionListener {
        fun onPayClick(transaction: Transaction)
        fun onCancelClick(transaction: Transaction)
        fun onShippingClick(transaction: Transaction)
        fun onItemClick(transaction: Transaction)
    }
}
