/*
 * An operation is idle, done, or failed, and Failure takes a DeliveryError and an isSuccess flag
 * defaulting to false.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

sealed class ResultState {
    class Failure(error: DeliveryError, isSuccess: Boolean = false) : ResultState()
    object Idle : ResultState()
    object Done : ResultState()
}
