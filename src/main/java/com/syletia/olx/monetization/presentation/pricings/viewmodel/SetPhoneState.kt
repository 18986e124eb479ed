package com.syletia.olx.monetization.presentation.pricings.viewmodel

/**
 * Sets [phone] as the phone number, marks the state as loading and clears the phone error.
 */
internal class SetPhoneState(private val phone: String?) : (PayViewModel.State) -> PayViewModel.State {
  /**
   * A null phone leaves the number marked as not set, yet loading is still turned on.
   */
  override fun invoke(it: PayViewModel.State) = it.copy(
    phoneNumber = phone,
    isLoading = true,
    phoneError = null,
    isPhoneNumberSet = phone != null
  )
}
