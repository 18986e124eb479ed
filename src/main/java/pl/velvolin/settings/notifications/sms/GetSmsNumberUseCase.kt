package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.logic.ApiService
import pl.velvolin.settings.models.SmsNotificationNumber

/**
 * Loads the number that the user's SMS notifications go to.
 */
class GetSmsNumberUseCase {
    fun execute(params: Unit?): Result<SmsNotificationNumber> = try {
        Result.Success(SmsNotificationNumber(ApiService.getSmsNotificationNumber().phone))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
