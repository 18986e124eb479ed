/*
 * Wraps one private preferences file with typed getters and setters, and loads the stored
 * parameter versions into UserManager. The put methods save with apply, which returns before the
 * write reaches disk. The commit methods save with commit, which blocks until the write finishes.
 */
package pl.velvolin.helpers.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import pl.velvolin.helpers.managers.ParametersManager
import pl.velvolin.helpers.managers.UserManager

object MainPreferences {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean2(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPreferences(context).getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun commitBoolean(context: Context, key: String, value: Boolean) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    @JvmStatic
    fun getInt2(context: Context, key: String, defaultValue: Int = 0): Int {
        return getPreferences(context).getInt(key, defaultValue)
    }

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getString2(context: Context, key: String, defaultValue: String? = ""): String? {
        return getPreferences(context).getString(key, defaultValue)
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun commitString(context: Context, key: String, value: String?) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    @JvmStatic
    fun loadParameterVersions(context: Context) {
        ParametersManager.loadParameters(context)
        val preferences = getPreferences(context)
        UserManager.setParameterVersion(preferences.getInt("parameters_version", 0))
        UserManager.setApiParametersVersion(preferences.getString("api_parameters_version", "") ?: "")
        UserManager.setCategoriesVersion(preferences.getInt("categories_version", 0))
    }
}
