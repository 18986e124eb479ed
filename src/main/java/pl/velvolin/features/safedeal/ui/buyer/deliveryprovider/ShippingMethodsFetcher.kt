/*
 * Asks DeliveryService for a user's shipping methods and wraps the outcome in a DeliveryResult:
 * the response becomes Success, and any Exception from the call goes to mapExceptionToResult
 * instead of propagating.
 */
package pl.velvolin.features.safedeal.ui.buyer.deliveryprovider

import pl.velvolin.features.safedeal.domain.model.ShippingMethods
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.result.DeliveryResult
import pl.velvolin.features.safedeal.util.mapExceptionToResult

open class ShippingMethodsFetcher(private val service: DeliveryService) {

    open fun fetchShippingMethods(userId: String): DeliveryResult<ShippingMethods> = try {
        val response = service.getShippingMethods(userId)
        DeliveryResult.Success(response)
    } catch (e: Exception) {
        mapExceptionToResult(e)
    }
}
