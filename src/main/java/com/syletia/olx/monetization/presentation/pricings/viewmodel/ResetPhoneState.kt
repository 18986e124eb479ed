package com.syletia.olx.monetization.presentation.pricings.viewmodel

/**
 * Marks the phone number as not set, keeping the other fields.
 */
internal object ResetPhoneState : (PayViewModel.State) -> PayViewModel.State {
  /**
   * The number and error stay as they are, so a number can be present while marked as not set.
   */
  override fun invoke(it: PayViewModel.State) = it.copy(isPhoneNumberSet = false)
}
