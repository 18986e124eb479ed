package pl.velvolin.helpers.preferences

import android.content.Context

/**
 * Flags kept in the app's preferences.
 */
object PrefsHelper {
    private const val PREFS_NAME = "app_preferences"

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, default)

    @JvmStatic
    fun setBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
