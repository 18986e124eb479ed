package pl.velvolin.features.safedeal.domain.model

import kotlinx.serialization.Serializable

/** The couriers a seller sends with, each with its price and delivery time. */
@Serializable
data class ShippingMethods(val methods: List<ShippingMethod>) {
    @Serializable
    data class ShippingMethod(val method: Transaction.ShippingMethod, val name: String, val price: Int, val days: String)
}
