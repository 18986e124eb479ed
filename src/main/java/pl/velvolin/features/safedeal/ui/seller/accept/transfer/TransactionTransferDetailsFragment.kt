/*
 * Lists the seller's loaded cards as radio buttons and lets the seller add a new card by its
 * number. Both choices go to the host activity through CardSelectionListener, not to the view
 * model. The accept button calls next on the shared navigator, which accepts with whatever card
 * the view model holds as selected. The list is built once, from the user value present when the
 * view is created.
 */
package pl.velvolin.features.safedeal.ui.seller.accept.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garletor.torg.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.velvolin.features.safedeal.domain.model.CardModel
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.ui.seller.accept.TransactionAcceptViewModel
import pl.velvolin.features.safedeal.utils.SafeDealHelper

/**
 * The card the seller is paid out to: one of the seller's cards, or a new one added here (which
 * accepts at once); accepting goes on with the selected card.
 */
class TransactionTransferDetailsFragment : Fragment() {
    private val viewModel: TransactionAcceptViewModel by sharedViewModel()
    private val service: DeliveryService by inject()

    /**
     * The host activity must implement this interface, or the cast when the view is created
     * throws.
     */
    interface CardSelectionListener {
        fun onCardSelected(cardId: String)
        fun onCardAdded(card: CardModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_transaction_transfer, container, false)
        val listener = activity as CardSelectionListener
        val cards = view.requireViewById<RadioGroup>(R.id.transferCards)
        // No user, or a user without cards, gives an empty list.
        viewModel.user.value?.cards.orEmpty().forEach { card ->
            cards.addView(RadioButton(inflater.context).apply {
                text = card.mask
                tag = card.id
                // Only the card equal to the view model's current selection starts checked.
                isChecked = card == viewModel.selectedCard
                // The click reports only the card id; the view model's selection changes only if
                // the host passes it on.
                setOnClickListener { listener.onCardSelected(card.id) }
            })
        }
        val number = view.requireViewById<EditText>(R.id.transferCardNumber)
        view.requireViewById<View>(R.id.transferAddCard).setOnClickListener {
            lifecycleScope.launch {
                try {
                    // The trimmed number is posted as typed. The card the server returns goes to
                    // the host and is not added to the list here.
                    listener.onCardAdded(service.addCard(DeliveryService.CardRequest(number.text.toString().trim())))
                } catch (e: Exception) {
                    // Any failure of addCard, including an unsuccessful answer, shows the generic
                    // error dialog, and the typed number stays in the field.
                    SafeDealHelper.showErrorDialog(requireContext(), R.string.safedeal_generic_error_body)
                }
            }
        }
        // next on this step runs accept, which does nothing until a card is selected.
        view.requireViewById<View>(R.id.transferAccept).setOnClickListener { viewModel.navigator.next() }
        return view
    }

    companion object {
        private const val ARG_TRANSFER_DETAILS = "transferDetails"

        fun newInstance(transferDetails: String) = TransactionTransferDetailsFragment().apply {
            arguments = Bundle().apply { putString(ARG_TRANSFER_DETAILS, transferDetails) }
        }
    }
}
