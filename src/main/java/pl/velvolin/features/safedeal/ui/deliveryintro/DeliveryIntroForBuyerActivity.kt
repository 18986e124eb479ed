/*
 * Explains buying with delivery. On continue, it opens the courier choice for the same ad and
 * closes itself. start passes the ad and an estimated delivery cost as extras.
 */
package pl.velvolin.features.safedeal.ui.deliveryintro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garletor.torg.R
import pl.velvolin.data.openapi.Ad
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryProviderActivity

/** How buying with delivery works, shown to a buyer once; continuing opens the courier choice. */
class DeliveryIntroForBuyerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_intro_buyer)
        // A missing cost extra reads as 0.
        val cost = intent.getIntExtra(EXTRA_COST, 0)
        requireViewById<TextView>(R.id.deliveryIntroCost).apply {
            // The cost line is shown only for a positive cost: for example, 0 gives GONE and 120
            // gives VISIBLE. The text is set either way.
            visibility = if (cost > 0) View.VISIBLE else View.GONE
            text = getString(R.string.delivery_button_delivery_from, PriceFormatter.formatPrice(cost))
        }
        requireViewById<Button>(R.id.deliveryIntroContinue).setOnClickListener {
            // The ad extra is passed on as read and may be null.
            DeliveryProviderActivity.start(this, intent.getParcelableExtra(EXTRA_AD))
            // Finishing takes the intro off the back stack, so going back from the courier choice
            // does not return here.
            finish()
        }
    }

    companion object {
        private const val EXTRA_AD = "DeliveryIntroForBuyerActivity.ad"
        private const val EXTRA_COST = "DeliveryIntroForBuyerActivity.cost"

        fun start(context: Context, ad: Ad, estimatedDeliveryCost: Int) {
            context.startActivity(Intent(context, DeliveryIntroForBuyerActivity::class.java)
                .putExtra(EXTRA_AD, ad).putExtra(EXTRA_COST, estimatedDeliveryCost))
        }
    }
}
