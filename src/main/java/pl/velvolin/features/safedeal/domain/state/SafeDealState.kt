/*
 * The flow is Idle, Empty, ready with a SessionModel, loaded with a UserModel, or in error built
 * from a DeliveryError. Observers branch on the subtype to reach the session or user.
 */
package pl.velvolin.features.safedeal.domain.state

import pl.velvolin.features.safedeal.data.api.delivery.DeliveryError
import pl.velvolin.features.safedeal.domain.model.SessionModel
import pl.velvolin.features.safedeal.domain.model.UserModel

internal sealed class SafeDealState {
    class SessionReady(val session: SessionModel) : SafeDealState()
    class UserLoaded(val user: UserModel) : SafeDealState()
    object Empty : SafeDealState()
    class Error(error: DeliveryError) : SafeDealState()
    object Idle : SafeDealState()
}
