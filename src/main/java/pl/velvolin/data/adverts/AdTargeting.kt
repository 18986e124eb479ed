package pl.velvolin.data.adverts

import pl.velvolin.config.AppConfig

/**
 * What ad slots are targeted by: the app's language version and platform.
 */
class AdTargeting(private val config: AppConfig) {
    fun getTargetingParams(): Map<String, Any?> = mapOf(
        "lang" to config.languageVersionType?.name?.lowercase(),
        "platform" to "android"
    )
}
