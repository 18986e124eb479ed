/*
 * Shipping methods are Idle before any result, Loaded carrying the ShippingMethods, or in Failure
 * built from a DeliveryError.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError
import pl.velvolin.features.safedeal.domain.model.ShippingMethods

internal sealed class ShippingState {
    class Failure(error: DeliveryError) : ShippingState()
    object Idle : ShippingState()
    class Loaded(val shippingMethods: ShippingMethods) : ShippingState()
}
