/*
 * A single action is idle, pending, done, or failed with a DeliveryError.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

sealed class ActionState {
    object Idle : ActionState()
    class Failure(error: DeliveryError) : ActionState()
    object Done : ActionState()
    object Pending : ActionState()
}
