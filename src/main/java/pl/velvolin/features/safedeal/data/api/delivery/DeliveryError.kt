package pl.velvolin.features.safedeal.data.api.delivery

/** An error the delivery API answers with: its code and, for a form error, the fields at fault. */
data class DeliveryError(val code: String, val fields: Map<String, String>? = null)
