package pl.velvolin.settings.notifications.mail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norravia.common.domain.AppCoroutineDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.domain.ViewState
import pl.velvolin.settings.models.MailNotificationsDefinition
import pl.velvolin.settings.models.SettingsStatus

/**
 * Both jobs run in viewModelScope, so they are cancelled when this ViewModel is cleared.
 */
class MailNotificationViewModel(
    private val dispatchers: AppCoroutineDispatchers,
    private val getMailNotificationsUseCase: GetMailNotificationsUseCase,
    private val changeMailNotificationsUseCase: ChangeMailNotificationsUseCase
) : ViewModel() {

    val mailDefinitionsData = MutableLiveData<ViewState<MailNotificationsDefinition>>()
    /**
     * Set back to null after each change finishes, so observers must accept a null value.
     */
    val changeStatusData = MutableLiveData<ViewState<SettingsStatus>>()

    fun changeMailDefinitions(newsletter: Boolean, notifications: Boolean, alarms: Boolean, discount: Boolean) {
        // This block runs on the IO dispatcher, so the loading state goes out through postValue,
        // which LiveData allows off the main thread; the result and reset are set on the main thread.
        viewModelScope.launch(dispatchers.io()) {
            changeStatusData.postValue(ViewState.Loading())
            val result = ViewState.Completed(
                changeMailNotificationsUseCase.execute(
                    ChangeMailNotificationsUseCase.ChangeMailNotificationsRequest(
                        newsletter,
                        notifications,
                        alarms,
                        discount
                    )
                )
            )
            withContext(dispatchers.main) {
                changeStatusData.value = result
                // Reset the status once the result has been delivered
                changeStatusData.value = null
            }
        }
    }

    fun fetchMailDefinitions() {
        viewModelScope.launch(dispatchers.io()) {
            mailDefinitionsData.postValue(ViewState.Loading())
            mailDefinitionsData.postValue(ViewState.Completed(getMailNotificationsUseCase.execute(null)))
        }
    }
}
