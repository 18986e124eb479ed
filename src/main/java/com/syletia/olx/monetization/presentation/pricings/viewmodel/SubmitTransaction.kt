/*
 * Sends the transaction for the chosen provider and reports its outcome. It builds the request
 * from the view model's state, pricings and ids, then calls postTransactionUseCase off the main
 * thread. It maps a successful PaymentResult onto the matching TransactionResult and posts it to
 * _transaction, or posts the failure's error there.
 */
package com.syletia.olx.monetization.presentation.pricings.viewmodel

import com.syletia.olx.monetization.data.model.PaymentResult
import com.syletia.olx.monetization.data.model.Pricings
import com.syletia.olx.monetization.result.Result2
import com.syletia.olx.monetization.presentation.common.model.UiResult
import kotlinx.coroutines.withContext

/**
 * Submits the transaction for the selected provider on the background dispatcher.
 * Posts [UiResult.Success] or [UiResult.Failure] to the transaction live data.
 */
internal suspend fun PayViewModel.submitTransaction(selectedProvider: Pricings.Providers.Provider) {
  // State is read and the amount parsed inside this block, so both happen on dispatchers.io.
  val result = withContext(dispatchers.io) {
    // The amount is only sent while the state is valid
    val amount = with(state) { selectedProvider.details.price?.amount.takeIf { isValid() } }
    // paymentTypeMap is always one element: the selected price id, or null when nothing is
    // selected or it has no paymentType.
    postTransactionUseCase.execute(
      productIds = productIds,
      paymentTypeMap = listOf(pricings.prices.selected?.id?.takeIf { pricings.prices.selected?.paymentType != null }),
      pspName = selectedProvider.provider,
      amount = amount?.let { numberFormat.parse(it).toDouble() },
      categoryId = categoryId,
      adId = adId
    )
  }

  // Each PaymentResult case is copied field by field into the TransactionResult of the same name.
  when (result) {
    is Result2.Success -> _transaction.postValue(UiResult.Success(
      when (val data = result.data) {
        is PaymentResult.Completed -> PayViewModel.TransactionResult.Completed(data.transactionId, data.message)
        is PaymentResult.Redirect -> PayViewModel.TransactionResult.Redirect(data.url)
        is PaymentResult.Declined -> PayViewModel.TransactionResult.Declined(data.code, data.message)
      }
    ))
    is Result2.Failure -> _transaction.postValue(UiResult.Failure(result.error))
  }
}
