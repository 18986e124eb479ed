/*
 * A confirmation step is idle, confirmed with a possibly null ConfirmationModel, done, or failed
 * with a DeliveryError that observers can read.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError
import pl.velvolin.features.safedeal.domain.model.ConfirmationModel

internal sealed class ConfirmationState {
    class Confirmed(val confirmation: ConfirmationModel?) : ConfirmationState()
    class Failure(val error: DeliveryError) : ConfirmationState()
    object Done : ConfirmationState()
    object Idle : ConfirmationState()
}
