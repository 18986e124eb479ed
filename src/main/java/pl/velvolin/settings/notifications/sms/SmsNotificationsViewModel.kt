/*
 * Drives an SMS notification settings screen: it loads the stored phone number and runs change and
 * remove requests, each reporting Loading and then Completed through its own LiveData. Every
 * request runs on the io dispatcher inside viewModelScope, so it is cancelled when the ViewModel
 * is cleared, and results reach observers via postValue. Change and remove reset phoneNumberData
 * to null, which is the state fetchPhoneNumber checks before loading again.
 */
package pl.velvolin.settings.notifications.sms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.domain.AppCoroutineDispatchers
import kotlinx.coroutines.launch
import pl.velvolin.domain.ViewState
import pl.velvolin.settings.models.SettingsStatus
import pl.velvolin.settings.models.SmsNotificationNumber

class SmsNotificationsViewModel constructor(
        private val dispatchers: AppCoroutineDispatchers,
        private val getSmsNumberUseCase: GetSmsNumberUseCase,
        private val changeSmsNotificationUseCase: ChangeSmsNotificationUseCase,
        private val removeSmsNotificationsUseCase: RemoveSmsNotificationsUseCase
) : ViewModel() {

    /**
     * Null means not loaded yet or invalidated, so observers must handle a null emission.
     */
    val phoneNumberData = MutableLiveData<ViewState<SmsNotificationNumber>>()
    val changeNumberStatus = MutableLiveData<ViewState<SettingsStatus>>()
    val removeNumberStatus = MutableLiveData<ViewState<SettingsStatus>>()

    fun changePhoneNumber(phone: String) {
        viewModelScope.launch(dispatchers.io) {
            changeNumberStatus.postValue(ViewState.Loading())
            val resultStatus = changeSmsNotificationUseCase.execute(ChangeSmsNotificationUseCase.ChangePhoneNumberRequest(phone))
            // Clear the cached number so the next fetch loads it again
            phoneNumberData.postValue(null)
            changeNumberStatus.postValue(ViewState.Completed(resultStatus))
        }
    }

    fun fetchPhoneNumber() {
        // A value appears here only once a posted value has reached the main thread, so a fetch
        // made right after a change may still find the old number and skip loading.
        if (phoneNumberData.value == null) {
            viewModelScope.launch(dispatchers.io) {
                phoneNumberData.postValue(ViewState.Loading())
                val result = getSmsNumberUseCase.execute(null)
                phoneNumberData.postValue(ViewState.Completed(result))
            }
        }
    }

    fun removePhoneNumber() {
        viewModelScope.launch(dispatchers.io) {
            removeNumberStatus.postValue(ViewState.Loading())
            val result = removeSmsNotificationsUseCase.execute(null)
            // Clear the cached number so the next fetch loads it again
            phoneNumberData.postValue(null)
            removeNumberStatus.postValue(ViewState.Completed(result))
        }
    }
}
