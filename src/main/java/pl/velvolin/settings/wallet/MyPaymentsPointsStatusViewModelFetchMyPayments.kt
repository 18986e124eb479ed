/*
 * Fetches the points status with a null request, then posts Loading and afterwards Completed with
 * the result to the view model's status LiveData.
 */
package pl.velvolin.settings.wallet

import pl.velvolin.domain.ViewState

private class MyPaymentsPointsStatusViewModelFetchMyPayments(
    private val viewModel: MyPaymentsPointsStatusViewModel
) {

    suspend operator fun invoke() {
        viewModel.statusLiveData.postValue(ViewState.Loading())
        val result = viewModel.pointsStatusRepository.fetch(null)
        viewModel.statusLiveData.postValue(ViewState.Completed(result))
    }
}
