/*
 * Copies the loaded conversation's id, titles and ad id, plus the given user profile, onto a
 * ConversationStatus. Because it is a (ConversationStatus) -> Unit, it can be passed wherever a
 * function that fills in a status is expected.
 */
package pl.velvolin.app.chat.domain.viewmodel

import pl.velvolin.app.chat.domain.dto.ConversationModel
import pl.velvolin.app.chat.domain.dto.UserProfileModel
import pl.velvolin.app.chat.domain.viewmodel.ConversationViewModel.ConversationStatus

internal class ConversationSuccessStatusUpdater(
    private val conversation: ConversationModel,
    private val userProfileModel: UserProfileModel
) : (ConversationStatus) -> Unit {

    override operator fun invoke(status: ConversationStatus) {
        status.apply {
            id = conversation.id
            title = conversation.title
            adTitle = conversation.adTitle
            adId = conversation.ad.id
            userProfile = userProfileModel
        }
    }
}
