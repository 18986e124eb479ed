package pl.velvolin.features.safedeal.result

/** The result of a delivery call: its data, or the failure with its message. */
sealed class DeliveryResult<out T> {
    data class Success<out T>(val data: T) : DeliveryResult<T>()
    data class Failure(val message: String?, val httpCode: Int? = null) : DeliveryResult<Nothing>()
}
