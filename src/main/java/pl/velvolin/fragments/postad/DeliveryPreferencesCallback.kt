/*
 * Handles a delivery selection: first saves the full preferences on the communication fragment,
 * then passes only the selected options to PostAdFragment.setDeliveryOptions for the listener's
 * fragment.
 */
package pl.velvolin.fragments.postad

import pl.velvolin.sellerreputation.collectpaymentdeliveryoptions.model.CollectOptionsPreferences

internal class DeliveryPreferencesCallback(private val listener: DeliveryOptionsClickListener) : Function1<CollectOptionsPreferences, Unit> {
	override operator fun invoke(selectedPreferences: CollectOptionsPreferences) {
		PostAdFragment.communicationFragment(listener.fragment).setDeliveryPreferences(selectedPreferences)
		PostAdFragment.setDeliveryOptions(listener.fragment, selectedPreferences.selectedOptions)
	}
}
