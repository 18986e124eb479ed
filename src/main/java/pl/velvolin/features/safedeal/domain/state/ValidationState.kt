/*
 * Validation ends as Valid, with a flag defaulting to true, or as Failure with a DeliveryError.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

internal sealed class ValidationState {
    class Failure(val error: DeliveryError) : ValidationState()
    class Valid(val isValid: Boolean = true) : ValidationState()
}
