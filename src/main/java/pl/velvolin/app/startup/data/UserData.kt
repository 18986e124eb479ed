package pl.velvolin.app.startup.data

/**
 * User block of the start-up configuration.
 */
class UserData(
    val reCaptchaScore: Double? = null,
    val currentVersion: String? = null,
    val alpha: HashMap<String, Any> = HashMap()
)
