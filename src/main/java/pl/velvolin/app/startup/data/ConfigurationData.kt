package pl.velvolin.app.startup.data

/**
 * Start-up configuration from the server.
 */
class ConfigurationData(
    val loginOptions: List<String>?,
    val appUpdate: String?,
    val versions: Versions,
    val featureToggles: List<FeaturesData>
) {
    class Versions(val locationTool: Float?)
}
