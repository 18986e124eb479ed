/*
 * On click, opens the experiment's payment options for key with the communication fragment's
 * current payment preferences; chooser stays public so PaymentPreferencesCallback can apply the
 * selection to it.
 */
package pl.velvolin.fragments.postad

import android.view.View

import pl.velvolin.sellerreputation.collectpaymentdeliveryoptions.CollectPaymentDeliveryExperiment
import pl.velvolin.widgets.inputs.InputChooser

internal class PaymentOptionsClickListener(val fragment: PostAdFragment, private val experiment: CollectPaymentDeliveryExperiment, private val key: String, val chooser: InputChooser) : View.OnClickListener {
	override fun onClick(view: View) {
		experiment.showPaymentOptions(key, PostAdFragment.communicationFragment(fragment).getPaymentPreferences(), PaymentPreferencesCallback(this))
	}
}
