/*
 * Each call returns a new MutableLiveData for a list of ProductInfo, with no value yet.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import androidx.lifecycle.MutableLiveData

internal object ProductsInfoInitializer : () -> MutableLiveData<List<PayViewModel.ProductInfo>> {
  override fun invoke(): MutableLiveData<List<PayViewModel.ProductInfo>> = MutableLiveData()
}
