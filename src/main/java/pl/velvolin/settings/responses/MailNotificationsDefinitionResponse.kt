/*
 * Serializable set of four mail notification flags; any flag missing from the input decodes as
 * false.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.Serializable

@Serializable
class MailNotificationsDefinitionResponse {
    var newsletter: Boolean = false
    var notifications: Boolean = false
    var alarms: Boolean = false
    var discount: Boolean = false
}
