/*
 * Serializable pair of password flags mapped to snake_case keys, each false when its key is
 * absent.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PasswordChangeDefinitionResponse {
    @SerialName("has_password")
    var hasPassword: Boolean = false

    @SerialName("has_rules")
    var hasRules: Boolean = false
}
