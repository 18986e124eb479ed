/*
 * A check ends idle, failed with a readable DeliveryError, or checked with a flag defaulting to
 * false.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError

internal sealed class CheckState {
    class Failure(val error: DeliveryError) : CheckState()
    object Idle : CheckState()
    class Checked(val isChecked: Boolean = false) : CheckState()
}
