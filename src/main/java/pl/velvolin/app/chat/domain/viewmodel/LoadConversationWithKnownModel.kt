/*
 * Loads a conversation whose model is already known. It stores the user and conversation ids
 * first, then requests the profile and the username at the same time within one coroutine scope.
 */
package pl.velvolin.app.chat.domain.viewmodel

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.velvolin.app.chat.domain.DataResult
import pl.velvolin.app.chat.domain.usecase.ConversationRequests
import pl.velvolin.app.chat.domain.usecase.UserProfileRequests
import pl.velvolin.app.chat.domain.dto.ConversationModel

private suspend fun ConversationViewModel.loadConversationWithKnownModel(
    conversation: ConversationModel
) = coroutineScope {
    setUserId(conversation.user.id)
    setConversationId(conversation.id)
    val userModelDeferred = async {
        getLoadConversationProfileUseCase(
            ConversationRequests.ConversationIdRequest(
                conversation.id
            )
        )
    }
    val usernameDeferred = async {
        val userId = conversation.user.id

        // On success the username data updates the conversation, on failure the error is posted to
        // errorMessage, and any other result changes nothing.
        when (val dataResult =
            getLoadConversationUsernameUseCase(
                UserProfileRequests.UserProfileRequest(
                    userId
                )
            )) {
            is DataResult.DataSuccess -> updateConversation(conversation, dataResult.data)

            is DataResult.DataFailure -> errorMessage.postValue(
                dataResult.error
            )

            else -> {
                // no-op
            }
        }
    }
    // Awaiting both keeps the function suspended until each request finishes. Inside
    // coroutineScope, a failure in either request cancels the other.
    userModelDeferred.await()
    usernameDeferred.await()
}
