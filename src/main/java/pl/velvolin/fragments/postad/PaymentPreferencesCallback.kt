/*
 * Handles a payment selection: first applies the selected options to the listener's fragment
 * through its chooser, then saves the full preferences on the communication fragment.
 */
package pl.velvolin.fragments.postad

import pl.velvolin.sellerreputation.collectpaymentdeliveryoptions.model.CollectOptionsPreferences

internal class PaymentPreferencesCallback(private val listener: PaymentOptionsClickListener) : Function1<CollectOptionsPreferences, Unit> {
	override operator fun invoke(selectedPreferences: CollectOptionsPreferences) {
		PostAdFragment.communicationFragment(listener.fragment).let { fragment ->
			PostAdFragment.setPaymentOptions(listener.fragment, selectedPreferences.selectedOptions, listener.chooser)
			fragment.setPaymentPreferences(selectedPreferences)
		}
	}
}
