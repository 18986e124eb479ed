package pl.velvolin.config

import com.norravia.common.network.NetworkConfig

/**
 * The app configuration: the marketplace server, the push sender and the language version.
 */
class AppConfig(
    baseUrl: String,
    val gcmSenderId: String,
    language: String,
    userAgent: String,
    phoneNumberPattern: String? = null,
    val isCvUploadEnabled: Boolean = false
) {
    /** Phone numbers in ad descriptions matching this become links that open the call dialog. */
    val numberParserConfig: NumberParserConfig? = phoneNumberPattern?.let { NumberParserConfig(java.util.regex.Pattern.compile(it)) }

    val config = Settings(NetworkConfig(baseUrl, userAgent, language))

    val baseUrl: String
        get() = config.network.baseUrl()

    val languageVersionType: LanguageVersionType?
        get() = LanguageVersionType.values().firstOrNull { it.name.equals(config.network.acceptLanguage(), true) }

    fun getNetwork(): NetworkConfig = config.network

    /**
     * Targeting that every DFP ad request carries: the app's language.
     */
    fun getDfpParameters(): Map<String, Any?> = mapOf("lang" to config.network.acceptLanguage())

    class Settings(val network: NetworkConfig)

    class NumberParserConfig(val pattern: java.util.regex.Pattern)
}
