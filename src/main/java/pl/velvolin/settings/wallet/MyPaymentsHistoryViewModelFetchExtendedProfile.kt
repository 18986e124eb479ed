/*
 * Fetches the extended profile for one user ID and posts it to the view model's profile LiveData,
 * with Loading posted before the suspending repository call and Completed with its result after.
 */
package pl.velvolin.settings.wallet

import pl.velvolin.domain.Result
import pl.velvolin.domain.ViewState

private class MyPaymentsHistoryViewModelFetchExtendedProfile(
    private val viewModel: MyPaymentsHistoryViewModel,
    private val userId: String
) {

    suspend operator fun invoke() {
        viewModel.profileLiveData.postValue(ViewState.Loading())
        val result: Result = viewModel.extendedProfileRepository.fetch(ExtendedProfileRepository.ExtendedProfileRequest(userId))
        viewModel.profileLiveData.postValue(ViewState.Completed(result))
    }
}
