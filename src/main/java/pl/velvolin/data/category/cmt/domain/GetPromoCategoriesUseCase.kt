package pl.velvolin.data.category.cmt.domain

import com.norravia.common.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.velvolin.data.category.cmt.model.PromoCategory
import pl.velvolin.logic.connection.services.restapi.RestApiService

/**
 * Fetches the promoted categories of a brand in a language from the REST API.
 */
class GetPromoCategoriesUseCase(private val api: RestApiService) {

    suspend fun invoke(brand: String, language: String): NetworkResult<List<PromoCategory>> = withContext(Dispatchers.IO) {
        try {
            NetworkResult.Success(api.getPromoCategories(brand, language))
        } catch (e: Exception) {
            NetworkResult.Error(e)
        }
    }
}
