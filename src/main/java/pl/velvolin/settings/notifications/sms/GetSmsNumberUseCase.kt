package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.models.SmsNotificationNumber
import pl.velvolin.settings.responses.SmsNotificationNumberResponse

/**
 * Loads the number that the user's SMS notifications go to.
 */
class GetSmsNumberUseCase(private val api: SettingsApi) {
    fun execute(params: Unit?): Result<SmsNotificationNumber> = try {
        val response = api.json.decodeFromString(SmsNotificationNumberResponse.serializer(), api.get("/ajax/myaccount/settings_sms/?json=1"))
        Result.Success(SmsNotificationNumber(response.phone))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
