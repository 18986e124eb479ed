package pl.velvolin.settings.notifications.sms

import pl.velvolin.domain.Result
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.models.SettingsStatus

/**
 * Stops the user's SMS notifications: the server forgets their number.
 */
class RemoveSmsNotificationsUseCase(private val api: SettingsApi) {
    fun execute(params: Unit?): Result<SettingsStatus> = try {
        Result.Success(api.status(api.get("/ajax/myaccount/removesmsnotifications/?json=1")))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
