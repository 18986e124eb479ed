package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.models.SettingsStatus

/**
 * Sends the number that the user's SMS notifications should go to.
 */
class ChangeSmsNotificationUseCase(private val api: SettingsApi) {
    class ChangePhoneNumberRequest(val phone: String)

    fun execute(request: ChangePhoneNumberRequest): Result<SettingsStatus> = try {
        Result.Success(api.post("/ajax/myaccount/settings_sms/?json=1", mapOf("sms[phone]" to request.phone)))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
