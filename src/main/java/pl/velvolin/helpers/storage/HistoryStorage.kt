package pl.velvolin.helpers.storage

import android.content.Context

/**
 * The ads the user has seen, newest first.
 */
object HistoryStorage {
    private const val MAX_ADS = 50

    @JvmStatic
    fun addAd(context: Context, adId: String) {
        // Removes any earlier copy of the id first, so that an ad appears only once.
        val ids = getAds(context).filterNot { it == adId }.toMutableList()
        ids.add(0, adId)
        // With 50 ids already stored, the oldest one falls off the end; apply saves in the
        // background.
        preferences(context).edit().putString("ads", ids.take(MAX_ADS).joinToString(",")).apply()
    }

    @JvmStatic
    fun getAds(context: Context): List<String> =
        preferences(context).getString("ads", "").orEmpty().split(",").filter { it.isNotEmpty() }

    private fun preferences(context: Context) = context.getSharedPreferences("history", Context.MODE_PRIVATE)
}
