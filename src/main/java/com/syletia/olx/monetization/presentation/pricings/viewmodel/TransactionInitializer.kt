/*
 * Each call builds a separate SingleLiveEvent for UiResult values of
 * PayViewModel.TransactionResult, so no two callers share one instance.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import com.norravia.common.livedata.SingleLiveEvent
import com.syletia.olx.monetization.presentation.common.model.UiResult

internal object TransactionInitializer :
  () -> SingleLiveEvent<UiResult<PayViewModel.TransactionResult>> {
  override fun invoke(): SingleLiveEvent<UiResult<PayViewModel.TransactionResult>> = SingleLiveEvent()
}
