/*
 * Reads the transaction from its arguments. On confirm, it sends the transaction's key and the
 * typed code to DeliveryService.confirmLookup inside lifecycleScope, so the call ends with the
 * fragment's lifecycle. On success, it stores the returned payment in the transaction and hands
 * the updated transaction back under the transaction key. An HttpException is reduced to the error
 * body's code for SafeDealHelper.handleApiError, and an IOException shows a generic error dialog.
 */
package pl.velvolin.app.safedeal.fragment.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.garletor.torg.R
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.android.ext.android.inject
import pl.norravia.base.fragment.BaseFragment
import pl.velvolin.features.safedeal.data.TransactionInProgress
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.utils.SafeDealHelper
import retrofit2.HttpException

/**
 * The look-up code the card's bank sent: once the server accepts it, the screen closes with OK and
 * the purchase with its 3-D Secure page; a refused code shows its error.
 */
class SafeDealLookupCodeFragment : BaseFragment() {
    private val service: DeliveryService by inject()
    private lateinit var transaction: TransactionInProgress

    override fun initArguments() {
        super.initArguments()
        // Only newInstance sets this argument; without it this !! throws.
        transaction = requireArguments().getParcelable(ARG_TRANSACTION)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_safedeal_lookup, container, false)
        val code = view.requireViewById<EditText>(R.id.lookupCode)
        view.requireViewById<View>(R.id.lookupConfirm).setOnClickListener {
            lifecycleScope.launch {
                try {
                    // Surrounding whitespace is trimmed from the code. The inner transaction must
                    // already be set, or !! throws.
                    val answer = service.confirmLookup(DeliveryService.LookupRequest(transaction.transaction!!.key, code.text.toString().trim()))
                    transaction.payment = answer.payment
                    requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(ARG_TRANSACTION, transaction))
                    requireActivity().finish()
                } catch (e: HttpException) {
                    // Takes the code field of a JSON object error body: {"code":"X"} gives X. No
                    // body, non-JSON text, or a body without code gives an empty string.
                    val error = e.response()?.errorBody()?.string()
                        ?.let { runCatching { Json.parseToJsonElement(it).jsonObject["code"]?.jsonPrimitive?.content }.getOrNull() } ?: ""
                    SafeDealHelper.handleApiError(requireContext(), error, null)
                } catch (e: java.io.IOException) {
                    SafeDealHelper.showErrorDialog(requireContext(), R.string.safedeal_generic_error_body)
                }
            }
        }
        return view
    }

    companion object {
        private const val ARG_TRANSACTION = "transaction"

        @JvmStatic
        fun newInstance(transaction: TransactionInProgress) = SafeDealLookupCodeFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_TRANSACTION, transaction) }
        }
    }
}
