package pl.velvolin.app.startup.data

/**
 * Versions block of the start-up configuration.
 */
class VersionsData(
    val update: Int = 0,
    val searchRadius: Int = 0,
    val updateVersion: String = "",
    val locationTool: Float? = null
)
