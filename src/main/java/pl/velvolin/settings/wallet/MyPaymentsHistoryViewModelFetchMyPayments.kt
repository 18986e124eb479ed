/*
 * Loads one page of payment history into the view model's payments LiveData, posting Loading first
 * and then Loaded with the fetched result.
 */
package pl.velvolin.settings.wallet

private class MyPaymentsHistoryViewModelFetchMyPayments(
    private val viewModel: MyPaymentsHistoryViewModel,
    private val pageNumber: Int
) {

    suspend operator fun invoke() {
        viewModel.paymentsLiveData.postValue(MyPaymentsHistoryViewModel.PaymentsState.Loading())
        val result = viewModel.paymentsRepository.fetch(PaymentsRepository.PaymentsRequest(pageNumber))
        // Only pageNumber 1 sets this flag, so page 1 gives Loaded(result, true) while page 0 or 2
        // gives false.
        val isFirstPage = pageNumber == 1
        viewModel.paymentsLiveData.postValue(
            MyPaymentsHistoryViewModel
                .PaymentsState
                .Loaded(result, isFirstPage)
        )
    }
}
