package com.syletia.olx.monetization.presentation.pricings.viewmodel

import com.syletia.olx.monetization.data.model.NetworkException
import com.syletia.olx.monetization.presentation.common.model.UiResult

/**
 * Posts the entered phone number for validation and updates the state with the accepted number
 * or with the error returned by the server.
 * A failure without an error body is posted as [UiResult.Failure].
 */
internal suspend fun PayViewModel.handleQiwiPhoneChange(inputPhoneNumber: String) {
  val result = postPhoneNumberUseCase.execute(inputPhoneNumber)
  if (result.isSuccess) {
    val phoneNumber = result.getOrNull()
    // A success with a null number still clears the error but leaves the phone marked as not set.
    state = state.reduce { copy(
      phoneNumber = phoneNumber,
      phoneError = null,
      isPhoneNumberSet = phoneNumber != null
    ) }
    _finalPrice.postValue(state.toFinalPrice())
  }
  val exception = result.exceptionOrNull()
  if (exception != null) {
    // Only HTTP failures with an error body become an inline phone error, and the typed number is
    // kept.
    val error = ((exception as? NetworkException.Http)?.error)
    if (error != null) {
      state = state.reduce {
        copy(phoneNumber = inputPhoneNumber, phoneError = error.message, isPhoneNumberSet = false)
      }
      _finalPrice.postValue(state.toFinalPrice())
    } else {
      // Any other failure is wrapped and posted to the phone input instead.
      _phoneInput.postValue(UiResult.Failure(Exception(exception)))
    }
  }
}
