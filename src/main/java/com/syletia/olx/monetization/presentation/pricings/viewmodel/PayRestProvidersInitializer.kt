/*
 * Each call returns a new MutableLiveData of PayRestProviders that holds no value yet.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import androidx.lifecycle.MutableLiveData

internal object PayRestProvidersInitializer : () -> MutableLiveData<PayViewModel.PayRestProviders> {
  override fun invoke(): MutableLiveData<PayViewModel.PayRestProviders> = MutableLiveData()
}
