/*
 * Loads the delivery view of an ad, then its seller's couriers, and keeps the courier the buyer
 * picks. setAd runs both calls in order in the view-model scope. The ad call suspends, while the
 * courier fetch blocks and therefore runs on the IO dispatcher. An exception from either call
 * becomes a failure result through mapExceptionToResult.
 */
package pl.velvolin.features.safedeal.ui.buyer.deliveryprovider

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.velvolin.data.openapi.Ad
import pl.velvolin.features.safedeal.domain.model.ShippingMethods
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.result.DeliveryResult
import pl.velvolin.features.safedeal.util.mapExceptionToResult

/** The ad being bought and the couriers its seller sends with; the courier the buyer picks. */
class DeliveryDetailsViewModel(
    private val service: DeliveryService,
    private val fetcher: ShippingMethodsFetcher
) : ViewModel() {
    val ad = MutableLiveData<pl.velvolin.data.openapi.safedeal.Ad>()
    val shippingMethods = MutableLiveData<DeliveryResult<ShippingMethods>>()
    val selectedMethod = MutableLiveData<ShippingMethods.ShippingMethod?>(null)

    /** Loads the ad and then its seller's couriers. */
    fun setAd(ad: Ad) {
        // An ad with no id starts no load, so ad and shippingMethods stay unset.
        val id = ad.id ?: return
        viewModelScope.launch {
            try {
                val details = service.getAd(id)
                // The ad is published before the couriers are fetched, so the screen can show it
                // while the second call runs.
                this@DeliveryDetailsViewModel.ad.value = details
                shippingMethods.value = withContext(Dispatchers.IO) { fetcher.fetchShippingMethods(details.sellerId.orEmpty()) }
            } catch (e: Exception) {
                // If the ad call fails, ad stays unset and only shippingMethods reports the
                // failure.
                shippingMethods.value = mapExceptionToResult(e)
            }
        }
    }

    fun select(method: ShippingMethods.ShippingMethod) {
        selectedMethod.value = method
    }
}
