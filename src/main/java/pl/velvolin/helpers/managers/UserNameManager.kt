package pl.velvolin.helpers.managers

import android.content.Context
import pl.velvolin.application.TablicaApplication

/**
 * Keeps the signed-in user's name.
 */
object UserNameManager {
    private val preferences
        get() = TablicaApplication.getInstance().getSharedPreferences("user_name_manager", Context.MODE_PRIVATE)

    @JvmStatic
    fun isLoggedIn(): Boolean = getUserId() != null

    @JvmStatic
    fun getUserId(): String? = preferences.getString("user_id", null)

    /** Remembers the user who signed in. */
    @JvmStatic
    fun logIn(userId: String, login: String) {
        preferences.edit().putString("user_id", userId).putString("login", login).apply()
    }
}
