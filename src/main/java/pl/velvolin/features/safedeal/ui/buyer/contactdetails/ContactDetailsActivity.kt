/*
 * Collects the buyer's name and phone, then posts an order for the ad with the courier passed to
 * start. Both arrive as intent extras: the ad as a Parcelable that may be absent, and the courier
 * as a Serializable enum that must be present. While the order call runs in the lifecycle scope,
 * the submit button stays disabled. A failure enables it again and shows an error dialog; a
 * success shows a confirmation, sets RESULT_OK and closes the screen.
 */
package pl.velvolin.features.safedeal.ui.buyer.contactdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garletor.torg.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norravia.android.util.MessageHelper
import pl.velvolin.data.openapi.Ad
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.utils.SafeDealHelper

/** The buyer's name and phone for the courier; sending them orders the ad with the chosen courier. */
class ContactDetailsActivity : AppCompatActivity() {
    private val service: DeliveryService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_contact_details)
        val ad: Ad? = intent.getParcelableExtra(EXTRA_AD)
        // The courier extra is required: if it is missing, the cast to the non-null enum throws.
        val method = intent.getSerializableExtra(EXTRA_METHOD) as Transaction.ShippingMethod
        // Every courier other than UKRPOSHTA is labelled as Nova Poshta.
        requireViewById<TextView>(R.id.contactShippingMethod).setText(
            if (method == Transaction.ShippingMethod.UKRPOSHTA) R.string.delivery_ua_ukr_poshta else R.string.delivery_ua_nova_poshta
        )
        val name = requireViewById<EditText>(R.id.contactName)
        val phone = requireViewById<EditText>(R.id.contactPhone)
        requireViewById<Button>(R.id.contactSubmit).setOnClickListener {
            // isBlank rejects fields holding only spaces; the values sent are also trimmed.
            if (name.text.isBlank() || phone.text.isBlank()) {
                MessageHelper.showMessage(this, R.string.delivery_contact_required, false)
                return@setOnClickListener
            }
            // Disabling the button stops a second tap from sending a duplicate order while the
            // first call is pending.
            it.isEnabled = false
            lifecycleScope.launch {
                try {
                    service.order(DeliveryService.OrderRequest(ad?.id ?: "", method, name.text.toString().trim(), phone.text.toString().trim()))
                    MessageHelper.showMessage(this@ContactDetailsActivity, R.string.delivery_order_sent, true)
                    setResult(RESULT_OK)
                    finish()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown, so leaving the screen stops the coroutine instead
                    // of showing the error dialog.
                    throw e
                } catch (e: Exception) {
                    // Only a failed order enables the button again, so the buyer can retry with
                    // the same fields.
                    it.isEnabled = true
                    SafeDealHelper.showErrorDialog(this@ContactDetailsActivity, R.string.safedeal_generic_error_body)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_AD = "ContactDetailsActivity.ad"
        private const val EXTRA_METHOD = "ContactDetailsActivity.shippingMethod"

        /**
         * The ad may be null here, and it travels on as a Parcelable extra.
         */
        fun start(context: Context, ad: Ad?, shippingMethod: Transaction.ShippingMethod) {
            context.startActivity(Intent(context, ContactDetailsActivity::class.java)
                .putExtra(EXTRA_AD, ad).putExtra(EXTRA_METHOD, shippingMethod))
        }
    }
}
