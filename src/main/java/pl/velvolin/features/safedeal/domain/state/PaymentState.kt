/*
 * A payment is idle, pending, processing, done, or failed with a DeliveryError.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

internal sealed class PaymentState {
    object Pending : PaymentState()
    object Processing : PaymentState()
    object Done : PaymentState()
    class Failure(error: DeliveryError) : PaymentState()
    object Idle : PaymentState()
}
