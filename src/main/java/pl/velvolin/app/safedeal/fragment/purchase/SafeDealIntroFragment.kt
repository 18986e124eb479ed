/*
 * Reads the transaction from its arguments and shows its estimated delivery price. On continue, it
 * ends the hosting activity with RESULT_OK and no data intent.
 */
package pl.velvolin.app.safedeal.fragment.purchase

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garletor.torg.R
import pl.norravia.base.fragment.BaseFragment
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.data.TransactionInProgress

/** How a safe deal works for this purchase; going on closes the screen with OK. */
class SafeDealIntroFragment : BaseFragment() {
    private lateinit var transaction: TransactionInProgress

    override fun initArguments() {
        super.initArguments()
        // The transaction is lateinit and onCreateView reads it, so instances must come from
        // newInstance; without the argument this !! throws.
        transaction = requireArguments().getParcelable(ARG_TRANSACTION)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_safedeal_intro, container, false)
        // requireViewById throws, rather than returning null, if the layout lacks the view.
        // PriceFormatter formats the price into the delivery_button_delivery_from text.
        view.requireViewById<TextView>(R.id.safedealIntroPrice).text =
            getString(R.string.delivery_button_delivery_from, PriceFormatter.format(transaction.estimatedDeliveryPrice))
        view.requireViewById<View>(R.id.safedealIntroContinue).setOnClickListener {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        return view
    }

    companion object {
        private const val ARG_TRANSACTION = "transaction"

        @JvmStatic
        fun newInstance(transaction: TransactionInProgress) = SafeDealIntroFragment().apply {
            // The transaction travels as a Parcelable under ARG_TRANSACTION, the key that
            // initArguments reads.
            arguments = Bundle().apply { putParcelable(ARG_TRANSACTION, transaction) }
        }
    }
}
