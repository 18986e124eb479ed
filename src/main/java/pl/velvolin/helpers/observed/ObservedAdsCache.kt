package pl.velvolin.helpers.observed

import java.util.Collections
import pl.velvolin.logic.connection.services.restapi.ObservedAdsIds

/**
 * The ids of the ads the user observes, as last known from the server.
 */
object ObservedAdsCache {
    private val ids: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    @JvmStatic
    fun updateObservedAds(response: ObservedAdsIds) {
        synchronized(ids) {
            ids.clear()
            ids.addAll(response.ids)
        }
    }

    @JvmStatic
    fun addObservedAd(id: String) {
        ids.add(id)
    }

    @JvmStatic
    fun removeObservedAd(id: String) {
        ids.remove(id)
    }

    @JvmStatic
    fun isObserved(id: String): Boolean = ids.contains(id)
}
