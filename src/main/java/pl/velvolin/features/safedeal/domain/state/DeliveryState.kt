/*
 * A delivery operation is idle, done, or failed with a readable DeliveryError.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

internal sealed class DeliveryState {
    class Failure(val error: DeliveryError) : DeliveryState()
    object Done : DeliveryState()
    object Idle : DeliveryState()
}
