/*
 * Binds the completed-order layout to its view model and loads the transaction named in the start
 * extras. The layout's two callbacks are set here. Proceed closes the screen. The person click
 * opens the courier's website in a browser, chosen by the method value it receives.
 */
package pl.velvolin.features.safedeal.ui.seller.completed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norravia.cee.binding.TransactionCompletedBinding
import pl.velvolin.features.safedeal.domain.model.Transaction

/**
 * The seller's order is accepted: what to do next, the courier and the waybill. The person button
 * opens the courier's site, proceed closes the screen.
 */
class TransactionCompletedActivity : AppCompatActivity() {
    private val viewModel: TransactionCompletedViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = TransactionCompletedBinding.inflate(layoutInflater)
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        binding.setOnProceed { finish() }
        // The argument arrives untyped from the binding. Anything other than UKRPOSHTA, including
        // null, opens the Nova Poshta site.
        binding.setOnPersonClick { method: Any? ->
            val site = if (method == Transaction.ShippingMethod.UKRPOSHTA) "https://www.ukrposhta.ua" else "https://novaposhta.ua"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(site)))
        }
        setContentView(binding.root)
        // After a configuration change the view model survives with its data, so loading again is
        // skipped.
        if (savedInstanceState == null) {
            // The transaction id extra is required; without it, requireNotNull throws.
            viewModel.load(requireNotNull(intent.getStringExtra(EXTRA_TRANSACTION_ID)))
        }
    }

    companion object {
        private const val EXTRA_AD_ID = "TransactionCompletedActivity.ad_id"
        private const val EXTRA_TRANSACTION_ID = "TransactionCompletedActivity.transaction_id"

        fun start(context: Context, adId: String, transactionId: String) {
            context.startActivity(Intent(context, TransactionCompletedActivity::class.java)
                .putExtra(EXTRA_AD_ID, adId).putExtra(EXTRA_TRANSACTION_ID, transactionId))
        }
    }
}
