package pl.velvolin.helpers.observed

import pl.velvolin.helpers.managers.ObservedAdsManager
import pl.velvolin.logic.connection.services.restapi.ObservedAdsIds

/**
 * The ids of the ads the user observes, as last known from the server; kept by ObservedAdsManager.
 */
object ObservedAdsCache {
    @JvmStatic
    fun updateObservedAds(response: ObservedAdsIds) = ObservedAdsManager.setObservedAdsIds(response.ids)

    @JvmStatic
    fun addObservedAd(id: String) = ObservedAdsManager.addObservedAd(id)

    @JvmStatic
    fun removeObservedAd(id: String) = ObservedAdsManager.removeObservedAd(id)

    @JvmStatic
    fun isObserved(id: String): Boolean = ObservedAdsManager.getObservedAdsIds().contains(id)
}
