/*
 * Fetches the mail settings through ApiService and copies its four flags into a
 * MailNotificationsDefinition. Any exception becomes a Result.Failure instead of being thrown.
 */
package pl.velvolin.settings.notifications.mail

import pl.velvolin.domain.Result
import pl.velvolin.logic.ApiService
import pl.velvolin.settings.models.MailNotificationsDefinition

/**
 * Loads which mails the user gets.
 */
class GetMailNotificationsUseCase {
    fun execute(params: Unit?): Result<MailNotificationsDefinition> = try {
        val response = ApiService.getMailNotificationsDefinition()
        Result.Success(MailNotificationsDefinition(response.newsletter, response.notifications, response.alarms, response.discount))
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
