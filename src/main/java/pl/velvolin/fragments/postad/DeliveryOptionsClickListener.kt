/*
 * On click, opens the experiment's delivery options for key, starting from the communication
 * fragment's current delivery preferences; DeliveryPreferencesCallback receives whatever the user
 * selects.
 */
package pl.velvolin.fragments.postad

import android.view.View

import pl.velvolin.sellerreputation.collectpaymentdeliveryoptions.CollectPaymentDeliveryExperiment

internal class DeliveryOptionsClickListener(val fragment: PostAdFragment, private val experiment: CollectPaymentDeliveryExperiment, private val key: String) : View.OnClickListener {
	override fun onClick(view: View) {
		experiment.showDeliveryOptions(key, PostAdFragment.communicationFragment(fragment).getDeliveryPreferences(), DeliveryPreferencesCallback(this))
	}
}
