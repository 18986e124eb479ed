package pl.velvolin.helpers.managers

import pl.velvolin.config.AppConfigProvider

/**
 * Keeps the signed-in user's name.
 */
object UserNameManager {
    /** Signed in while a login is kept. */
    @JvmStatic
    fun isLoggedIn(): Boolean = UserManager.getUserLogin() != null

    @JvmStatic
    fun isUserLoggedIn(): Boolean = UserManager.getUserLogin() != null

    @JvmStatic
    fun getUserId(): String? = UserManager.getNumericUserId()

    /** The country of the site the user is signed in to. */
    @JvmStatic
    fun userCountryCode(): String = AppConfigProvider.config.site().countryCode()
}
