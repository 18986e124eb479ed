package pl.velvolin.logic.connection.services.restapi

import com.fasterxml.jackson.databind.ObjectMapper
import pl.velvolin.data.observed.ObservedSearch

/**
 * The observed-search calls of the REST API.
 */
class RestApiDataProvider(private val service: RestApiService) {
    /** The added search is read as the app's observed search, by its own JSON mapping. */
    fun addObservedSearch(params: Map<String, String>?): ApiResult<ObservedSearch> =
        service.addObservedSearch(params ?: emptyMap()).let { result ->
            ApiResult(result.isValid(), result.getData()?.let { ObjectMapper().readValue(it.toString(), ObservedSearch::class.java) }, result.getError())
        }

    fun removeObservedSearch(id: String) = service.removeObservedSearch(id)

    fun resetObservedSearchCounter(id: String) = service.resetObservedSearchCounter(id)

    fun setSearchNotify(id: String, enabled: Boolean) = service.setSearchNotify(id, enabled)
}
