/*
 * Each call returns a new MutableLiveData for the final price, holding no value yet.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import androidx.lifecycle.MutableLiveData

internal object FinalPriceInitializer : () -> MutableLiveData<PayViewModel.FinalPrice> {
  override fun invoke(): MutableLiveData<PayViewModel.FinalPrice> = MutableLiveData()
}
