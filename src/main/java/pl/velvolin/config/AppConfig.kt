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
    phoneLoginEnabled: Boolean,
    private val countryCode: String,
    phoneNumberPattern: String? = null,
    val isCvUploadEnabled: Boolean = false
) {
    /** Phone numbers in ad descriptions matching this become links that open the call dialog. */
    val numberParserConfig: NumberParserConfig? = phoneNumberPattern?.let { NumberParserConfig(java.util.regex.Pattern.compile(it)) }

    val config = Settings(NetworkConfig(baseUrl, userAgent, language))

    val settings: Settings
        get() = config

    /** What the app's HTTP requests send, such as the user agent. */
    val httpConfig: NetworkConfig
        get() = config.network

    fun site(): Site = Site(countryCode)

    /** The site the app serves, by its country. */
    class Site(private val countryCode: String) {
        fun countryCode(): String = countryCode
    }

    /** The sizes the API serves ad photos in, smallest first. */
    class PhotoSizes {
        private val sizes = listOf("94x72", "261x203", "644x461")

        fun getSize(index: Int): String = sizes[index]
    }

    val baseUrl: String
        get() = config.network.baseUrl()

    val languageVersionType: LanguageVersionType?
        get() = LanguageVersionType.values().firstOrNull { it.name.equals(config.network.acceptLanguage(), true) }

    private val featureFlags = FeatureFlags(phoneLoginEnabled)

    fun getFeatureFlags(): FeatureFlags = featureFlags

    fun getNetwork(): NetworkConfig = config.network

    /**
     * Targeting that every DFP ad request carries: the app's language.
     */
    fun getDfpParameters(): Map<String, Any?> = mapOf("lang" to config.network.acceptLanguage())

    /** The hosts of the marketplace's own pages: the server's. */
    fun urls(): Urls = Urls(listOfNotNull(java.net.URI(baseUrl).host))

    class Urls(private val hosts: List<String>) {
        fun hosts(): List<String> = hosts
    }

    class Settings(val network: NetworkConfig) {
        val photoSizes = PhotoSizes()
    }

    /**
     * Features that the app's settings switch on.
     */
    class FeatureFlags(private val phoneLoginEnabled: Boolean) {
        fun isPhoneLoginEnabled(): Boolean = phoneLoginEnabled
    }

    class NumberParserConfig(val pattern: java.util.regex.Pattern)
}
