/*
 * Fills the title, payout and courier from the transaction already loaded in the shared accept
 * view model. The values are read once, when the view is created. The next button advances the
 * flow to Contact.
 */
package pl.velvolin.features.safedeal.ui.seller.accept.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.ui.seller.accept.TransactionAcceptViewModel

/** The order: what was bought, what the seller is paid and the courier. */
class TransactionSummaryFragment : Fragment() {
    private val viewModel: TransactionAcceptViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_transaction_summary, container, false)
        // With no transaction loaded yet, the fields keep their layout text.
        viewModel.transaction?.let { trx ->
            view.requireViewById<TextView>(R.id.summaryTitle).text = trx.ad.title
            // Shows the seller's payout amount, not the total the buyer pays.
            view.requireViewById<TextView>(R.id.summaryPayout).text = PriceFormatter.formatPrice(trx.payment.sellerPayout.amount)
            view.requireViewById<TextView>(R.id.summaryCourier).setText(courierName(trx.delivery.shippingMethod))
        }
        view.requireViewById<View>(R.id.summaryNext).setOnClickListener { viewModel.navigator.next() }
        return view
    }

    companion object {
        fun newInstance() = TransactionSummaryFragment()

        /**
         * Maps a courier to the string resource id of its label. UKRPOSHTA gets its own label and
         * every other method gets Nova Poshta's; setText takes the id directly.
         */
        fun courierName(method: Transaction.ShippingMethod) =
            if (method == Transaction.ShippingMethod.UKRPOSHTA) R.string.delivery_ua_ukr_poshta else R.string.delivery_ua_nova_poshta
    }
}
