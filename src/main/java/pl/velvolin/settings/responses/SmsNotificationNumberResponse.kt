/*
 * Holds the notification phone number read from JSON, null when absent.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SmsNotificationNumberResponse {
    @SerialName("phone")
    var phone: String? = null
}
