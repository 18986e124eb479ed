package pl.velvolin.config

import com.norravia.common.network.NetworkConfig

/**
 * The app configuration: the marketplace server, the push sender and the language version.
 */
class AppConfig(baseUrl: String, val gcmSenderId: String, language: String, userAgent: String) {
    val config = Settings(NetworkConfig(baseUrl, userAgent, language))

    val baseUrl: String
        get() = config.network.baseUrl()

    val languageVersionType: LanguageVersionType?
        get() = LanguageVersionType.values().firstOrNull { it.name.equals(config.network.acceptLanguage(), true) }

    class Settings(val network: NetworkConfig)
}
