/*
 * Connects a ShopFragmentBinding to its fragment's view model and phone action.
 */
package com.syletia.olx.shops

import pl.norravia.cee.binding.ShopFragmentBinding

internal class BindingConfigurer(private val fragment: ShopFragment) : (ShopFragmentBinding) -> Unit {
    override fun invoke(binding: ShopFragmentBinding) {
        binding.setViewModel(fragment.getViewModel())
        // The lambda reads phonesController only when the action fires, not when the binding is
        // set up.
        binding.setShowPhonesAction { fragment.phonesController.showPhones() }
    }
}
