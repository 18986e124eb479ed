/*
 * Describes the start-up JSON for kotlinx.serialization. Every property has a default, so a key
 * absent from the answer decodes as null instead of failing. Only configuration and login_options
 * differ from their property names, and the user's alpha block stays an untyped JsonObject.
 */
package pl.velvolin.app.startup.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The server's start-up configuration answer: the configuration block of the start-up data.
 */
@Serializable
class StartupConfigResponse(@SerialName("configuration") val config: Config? = null) {

    @Serializable
    class Config(
        val versions: Versions? = null,
        val feature: List<Features>? = null,
        @SerialName("login_options") val loginOptions: List<String>? = null,
        val user: User? = null
    )

    @Serializable
    class Versions(
        val update: Int? = null,
        val searchRadius: Int? = null,
        val updateVersion: String? = null,
        val location: Float? = null
    )

    @Serializable
    class Features(val name: String? = null, val payload: Map<String, String>? = null)

    @Serializable
    class User(
        val reCaptchaScore: Double? = null,
        val currentVersion: String? = null,
        val alpha: JsonObject? = null
    )
}
