package pl.velvolin.util.friendlylinks

import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.velvolin.logic.connection.services.restapi.RestApiService

/**
 * Resolves a friendly link to the search it stands for, through the REST API.
 */
class FriendlyLinksResolverUseCase(private val api: RestApiService) {

    suspend fun resolve(url: String): NetworkResult<FriendlyLinksResult> = withContext(Dispatchers.IO) {
        try {
            NetworkResult.Success(api.resolveFriendlyLink(url))
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
}
