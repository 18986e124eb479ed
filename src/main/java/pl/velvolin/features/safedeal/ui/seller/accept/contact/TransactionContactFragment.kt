/*
 * Shows the buyer's name and phone from the transaction held by the shared accept view model, then
 * moves the flow on. The values are read once, when the view is created, so the transaction must
 * already be loaded. With no transaction or no buyer, the fields keep their layout text.
 */
package pl.velvolin.features.safedeal.ui.seller.accept.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.velvolin.features.safedeal.ui.seller.accept.TransactionAcceptViewModel

/** Who receives the parcel: the buyer's name and phone. */
class TransactionContactFragment : Fragment() {
    private val viewModel: TransactionAcceptViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_transaction_contact, container, false)
        viewModel.transaction?.buyer?.let { buyer ->
            view.requireViewById<TextView>(R.id.contactBuyerName).text = buyer.name
            view.requireViewById<TextView>(R.id.contactBuyerPhone).text = buyer.phone
        }
        // From Contact, next leads to TransferDetails.
        view.requireViewById<View>(R.id.contactNext).setOnClickListener { viewModel.navigator.next() }
        return view
    }

    companion object {
        fun newInstance() = TransactionContactFragment()
    }
}
