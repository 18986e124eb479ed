package pl.velvolin.app.startup.data

/**
 * Start-up configuration from the server. The app update version is the one the versions block
 * names.
 */
class ConfigurationData(
    val versions: VersionsData,
    val featureToggles: List<FeaturesData>,
    val loginOptions: List<String>?,
    val user: UserData,
    val configReceived: Boolean
) {
    val appUpdate: String?
        get() = versions.updateVersion
}
