/*
 * Posts the four mail flags as a form through SettingsApi, including the discount flag. The parsed
 * status, or any exception thrown on the way, comes back wrapped in a Result.
 */
package pl.velvolin.settings.notifications.mail

import pl.velvolin.domain.Result
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.models.SettingsStatus

/**
 * Sends which mails the user wants.
 */
class ChangeMailNotificationsUseCase(private val api: SettingsApi) {
    class ChangeMailNotificationsRequest(val newsletter: Boolean, val notifications: Boolean, val alarms: Boolean, val discount: Boolean)

    fun execute(request: ChangeMailNotificationsRequest): Result<SettingsStatus> = try {
        Result.Success(api.post("/myaccount/settings_notifications/?json=1", mapOf(
            "newsletter" to flag(request.newsletter),
            "notifications" to flag(request.notifications),
            "alarms" to flag(request.alarms),
            "discount" to flag(request.discount)
        )))
    } catch (e: Exception) {
        Result.Failure(e)
    }

    /**
     * Turns a flag into its form value: true gives "1" and false gives "0".
     */
    private fun flag(on: Boolean) = if (on) "1" else "0"
}
