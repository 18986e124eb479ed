/*
 * Decides whether one-off hints and tooltips should be shown, and keeps track of past showings in
 * a private preferences file. Each should-show call both answers and records a showing, so calling
 * one only to check uses up a showing. Counted hints show on up to MAX_OBSERVED_ADDED_HINTS_COUNT
 * calls, and flag-based tooltips show once.
 */
package pl.velvolin.helpers.prefs

import android.content.Context
import android.content.SharedPreferences

object HintPreferences {
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("olx_hints_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Stored counts 0 through 9 return true, so a counted hint is shown on its first ten calls.
     */
    private const val MAX_OBSERVED_ADDED_HINTS_COUNT = 10

    @JvmStatic
    fun shouldShowObservedAdAddedHint(context: Context): Boolean {
        val preferences = getPreferences(context)
        val observedAdAddedHintCount = preferences.getInt("observed_ad_added_hint", 0)
        // The counter stops rising at the limit, so it never grows past 10.
        if (observedAdAddedHintCount < MAX_OBSERVED_ADDED_HINTS_COUNT) {
            val editor = preferences.edit()
            editor.putInt("observed_ad_added_hint", observedAdAddedHintCount + 1)
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // an immediate second call already sees the new count.
            editor.apply()
        }
        return observedAdAddedHintCount < MAX_OBSERVED_ADDED_HINTS_COUNT
    }

    @JvmStatic
    fun shouldShowObservedAdTooltip(context: Context): Boolean {
        val preferences = getPreferences(context)
        val observedAdTooltipHintState = preferences.getBoolean("observed_ad_tooltip_hint", false)
        // The first call finds false, stores true and returns true, and every later call returns
        // false.
        if (!observedAdTooltipHintState) {
            val editor = preferences.edit()
            editor.putBoolean("observed_ad_tooltip_hint", true)
            editor.apply()
        }
        return !observedAdTooltipHintState
    }

    /**
     * Without JvmStatic, Java callers reach this method through HintPreferences.INSTANCE.
     */
    fun shouldShowObservedSearchAddedHint(context: Context): Boolean {
        val preferences = getPreferences(context)
        val observedSearchAddedHintCount = preferences.getInt("observed_search_added_hint", 0)
        if (observedSearchAddedHintCount < MAX_OBSERVED_ADDED_HINTS_COUNT) {
            val editor = preferences.edit()
            editor.putInt("observed_search_added_hint", observedSearchAddedHintCount + 1)
            editor.apply()
        }
        return observedSearchAddedHintCount < MAX_OBSERVED_ADDED_HINTS_COUNT
    }

    fun shouldShowObservedSearchTooltip(context: Context): Boolean {
        val preferences = getPreferences(context)
        val observedSearchTooltipHintState =
            preferences.getBoolean("observed_search_tooltip_hint", false)
        if (!observedSearchTooltipHintState) {
            val editor = preferences.edit()
            editor.putBoolean("observed_search_tooltip_hint", true)
            editor.apply()
        }
        return !observedSearchTooltipHintState
    }

    fun shouldShowTopUpFundsInfo(context: Context): Boolean {
        val preferences = getPreferences(context)
        val isTooltipSeen = preferences.getBoolean("top_up_funds_info_hint", false)
        if (!isTooltipSeen) {
            val editor = preferences.edit()
            editor.putBoolean("top_up_funds_info_hint", true)
            editor.apply()
        }
        return !isTooltipSeen
    }
}
