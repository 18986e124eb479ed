package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.logic.ApiService
import pl.velvolin.settings.models.SettingsStatus

/**
 * Sends the number that the user's SMS notifications should go to.
 */
class ChangeSmsNotificationUseCase {
    class ChangePhoneNumberRequest(val phone: String)

    fun execute(request: ChangePhoneNumberRequest): Result<SettingsStatus> = try {
        val response = ApiService.sendSmsNotificationsNumber(request.phone)
        // The server's message is about the form's one field, the phone.
        Result.Success(SettingsStatus(response.isSucceeded(), response.message?.let { mapOf("phone" to it) }))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
