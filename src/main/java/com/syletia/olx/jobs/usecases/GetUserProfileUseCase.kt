/*
 * Asks the server for a user's profile and wraps the answer, so callers get a success or the
 * caught exception instead of a throw.
 */
package com.syletia.olx.jobs.usecases

import com.norravia.common.network.NetworkResult
import pl.velvolin.data.openapi.UserProfile
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Fetches a user's public profile from the server.
 */
class GetUserProfileUseCase {
    suspend operator fun invoke(userId: String): NetworkResult<UserProfile> = try {
        NetworkResult.Success(AdDetailsApi.get("users/$userId/profile", UserProfile::class.java))
    } catch (e: Exception) {
        NetworkResult.Error(e)
    }
}
