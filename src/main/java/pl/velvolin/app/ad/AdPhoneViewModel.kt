/*
 * Fetches an ad's phone numbers on the IO dispatcher inside viewModelScope and reports Loading,
 * then Finished with a Success or Failure, through phoneState; phoneNumbers holds the last list
 * that loaded.
 */
package pl.velvolin.app.ad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.domain.LoadingState
import pl.velvolin.domain.Result
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Loads an ad's phone numbers from the server and keeps them once loaded.
 */
class AdPhoneViewModel : ViewModel() {
    private val state = MutableLiveData<LoadingState<Result<ArrayList<String>>>>()
    val phoneState: LiveData<LoadingState<Result<ArrayList<String>>>> = state

    var phoneNumbers: ArrayList<String>? = null
        private set

    fun loadPhoneNumbers(adId: String) {
        state.value = LoadingState.Loading
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    Result.Success(ArrayList(AdDetailsApi.getList("ads/$adId/phones", String::class.java)))
                } catch (e: Exception) {
                    // Any exception from the call ends as a Failure result instead of escaping the
                    // coroutine.
                    Result.Failure(e)
                }
            }
            if (result is Result.Success) {
                // Set before Finished is published, so observers reading phoneNumbers see the new
                // list; a failure keeps the earlier one.
                phoneNumbers = result.data
            }
            state.value = LoadingState.Finished(result)
        }
    }
}
