package pl.velvolin.settings.notifications.mail

import pl.velvolin.domain.Result
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.models.MailNotificationsDefinition
import pl.velvolin.settings.responses.MailNotificationsDefinitionResponse

/**
 * Loads which mails the user gets.
 */
class GetMailNotificationsUseCase(private val api: SettingsApi) {
    fun execute(params: Unit?): Result<MailNotificationsDefinition> = try {
        val response = api.json.decodeFromString(MailNotificationsDefinitionResponse.serializer(), api.get("/myaccount/settings_notifications/?json=1"))
        Result.Success(MailNotificationsDefinition(response.newsletter, response.notifications, response.alarms, response.discount))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
