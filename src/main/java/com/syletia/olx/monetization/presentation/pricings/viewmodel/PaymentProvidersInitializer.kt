/*
 * Each call returns a new MutableLiveData for a list of Provider, with no value yet.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import androidx.lifecycle.MutableLiveData

internal object PaymentProvidersInitializer : () -> MutableLiveData<List<PayViewModel.Provider>> {
  override fun invoke(): MutableLiveData<List<PayViewModel.Provider>> = MutableLiveData()
}
