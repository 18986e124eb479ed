package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.logic.ApiService
import pl.velvolin.settings.models.SettingsStatus

/**
 * Stops the user's SMS notifications: the server forgets their number.
 */
class RemoveSmsNotificationsUseCase {
    fun execute(params: Unit?): Result<SettingsStatus> = try {
        Result.Success(SettingsStatus(ApiService.removeSmsNotifications().isSucceeded(), null))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
