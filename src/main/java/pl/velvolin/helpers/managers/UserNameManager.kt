package pl.velvolin.helpers.managers

/**
 * Keeps the signed-in user's name.
 */
object UserNameManager {
    /** Signed in while a login is kept. */
    @JvmStatic
    fun isLoggedIn(): Boolean = UserManager.getUserLogin() != null

    @JvmStatic
    fun getUserId(): String? = UserManager.getNumericUserId()
}
