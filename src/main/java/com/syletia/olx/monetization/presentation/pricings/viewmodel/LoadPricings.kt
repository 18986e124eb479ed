package com.syletia.olx.monetization.presentation.pricings.viewmodel

import androidx.lifecycle.MutableLiveData
import com.syletia.olx.monetization.result.Result2
import com.syletia.olx.monetization.presentation.common.model.UiResult
import kotlinx.coroutines.withContext

/**
 * Loads the pricings for the product ids on the background dispatcher and stores them.
 * Posts [UiResult.Success] or [UiResult.Failure] to [liveData].
 */
internal suspend fun PayViewModel.loadPricings(
  liveData: MutableLiveData<UiResult<Any>>
) {
  // Only the use case call runs on the io dispatcher; the result is handled back in the caller's
  // context.
  val result = withContext(dispatchers.io) {
    getPricingsUseCase.execute(productIds, categoryId, adId)
  }

  when (result) {
    is Result2.Success -> {
      // Pricings are stored first so the recalculation below works on the new data.
      pricings = result.data
      recalculateFinalPrice()
      // The success value is a placeholder; the loaded data itself is kept in pricings.
      liveData.postValue(UiResult.Success(Any()))
    }
    is Result2.Failure -> liveData.postValue(UiResult.Failure(result.error))
  }
}
