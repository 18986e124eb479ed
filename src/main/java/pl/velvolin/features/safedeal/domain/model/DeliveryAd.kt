package pl.velvolin.features.safedeal.domain.model

import kotlinx.serialization.Serializable

/** An ad as the delivery screens show it, with its seller. */
@Serializable
data class DeliveryAd(val id: String, val title: String, val price: Int, val photoUrl: String? = null, val sellerId: String)
