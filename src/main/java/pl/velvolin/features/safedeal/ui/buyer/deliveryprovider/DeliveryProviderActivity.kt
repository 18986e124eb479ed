/*
 * Runs the buyer's delivery-provider step. On first creation it resolves the ad, hands it to the
 * view model, and then either sends a logged-out user to login or shows DeliveryDetailsFragment in
 * delivery_details_content. The login result returns through onActivityResult under request code
 * 1000, which either closes the screen or shows the fragment. A picked shipping method travels
 * through selectShippingMethod, together with the intent's ad, to ContactDetailsActivity.
 */
package pl.velvolin.features.safedeal.ui.buyer.deliveryprovider

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import org.koin.androidx.viewmodel.ext.android.viewModel

import com.norravia.common.ui.CollapsingToolbarActivity
import com.norravia.ui.common.ResizeScrollingViewBehavior
import com.garletor.torg.R

import pl.velvolin.data.openapi.Ad
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.ui.BaseDeliveryActivity
import pl.velvolin.features.safedeal.ui.buyer.contactdetails.ContactDetailsActivity
import pl.velvolin.helpers.managers.UserNameManager
import pl.velvolin.routing.Routing

class DeliveryProviderActivity : CollapsingToolbarActivity() {

    private val viewModel by viewModel<DeliveryDetailsViewModel>()

    private fun initFromIntent(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment and the view model is kept, so
        // returning early stops the fragment from being added twice and login from being launched
        // again.
        if (savedInstanceState != null) return
        if (intent.hasExtra("ContactDetailsActivity.ad")) {
            // The intent's ad replaces the one held on BaseDeliveryActivity; without the extra the
            // held ad is reused, and with neither an empty Ad() is passed.
            BaseDeliveryActivity.ad = intent.getParcelableExtra("ContactDetailsActivity.ad")
        }
        viewModel.setAd(BaseDeliveryActivity.ad ?: Ad())
        checkLoginOrShowDetails()
    }

    private fun openContactDetails(shippingMethod: Transaction.ShippingMethod) {
        // Without the ad extra no screen opens, so a selection on a screen started without an ad
        // does nothing.
        if (intent.hasExtra("ContactDetailsActivity.ad")) {
            ContactDetailsActivity.start(this, intent.getParcelableExtra("ContactDetailsActivity.ad"), shippingMethod)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_delivery_providers)
        (getScrollingContent().layoutParams as CoordinatorLayout.LayoutParams).behavior =
            ResizeScrollingViewBehavior(this)
        initFromIntent(savedInstanceState)
        updateUpIndicator()
        supportFragmentManager.addOnBackStackChangedListener(::updateUpIndicator)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun showDeliveryDetails() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.delivery_details_content, DeliveryDetailsFragment.newInstance(), null)
            .commit()
    }

    private fun updateUpIndicator() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.olx_ic_chevron_left_thick)
    }

    fun selectShippingMethod(shippingMethod: Transaction.ShippingMethod) {
        openContactDetails(shippingMethod)
    }

    private fun checkLoginOrShowDetails() {
        if (!UserNameManager.isUserLoggedIn()) {
            Routing.startLoginForResult(this, 1000)
        } else {
            showDeliveryDetails()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must match the request code given to startLoginForResult in checkLoginOrShowDetails.
        if (requestCode == 1000) {
            // 0 is RESULT_CANCELED: the login was abandoned
            if (resultCode == 0) finish() else lifecycleScope.launchWhenStarted {
                // The result can arrive before the activity is started again, and committing a
                // fragment transaction after state is saved throws, so the fragment is shown only
                // once the activity reaches STARTED.
                showDeliveryDetails()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        fun start(context: Context, ad: Ad? = null) {
            val intent = Intent(context, DeliveryProviderActivity::class.java)
            // A null ad leaves the extra out, so initFromIntent falls back to the held ad and
            // openContactDetails opens nothing.
            if (ad != null) {
                intent.putExtra("ContactDetailsActivity.ad", ad)
            }
            context.startActivity(intent)
        }
    }
}
