/*
 * Each method forwards to MainPreferences with the same context and key, so getInt gives whatever
 * getInt2 returns for a key that was never set.
 */
package pl.velvolin.helpers.prefs

import android.content.Context

/** The app's preferences by key, in the same store as MainPreferences. */
object PrefsHelper {
    @JvmStatic
    fun getInt(context: Context, key: String): Int = MainPreferences.getInt2(context, key)

    @JvmStatic
    fun setInt(context: Context, key: String, value: Int) = MainPreferences.putInt(context, key, value)

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = MainPreferences.getBoolean2(context, key, default)

    @JvmStatic
    fun setBoolean(context: Context, key: String, value: Boolean) = MainPreferences.putBoolean(context, key, value)
}
