package com.syletia.olx.jobs.usecases

import com.norravia.common.network.NetworkResult
import pl.norravia.data.ads.responses.AdViews
import pl.velvolin.logic.api.AdDetailsApi

/**
 * Counts a view of the ad on the server and gives its number of views.
 */
class GetAdViewCountUseCase {
    suspend operator fun invoke(adId: String): NetworkResult<AdViews> = try {
        NetworkResult.Success(AdDetailsApi.post("ads/$adId/views", AdViews::class.java))
    } catch (e: Exception) {
        NetworkResult.Error(e)
    }
}
