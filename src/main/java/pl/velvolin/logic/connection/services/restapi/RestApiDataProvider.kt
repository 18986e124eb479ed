package pl.velvolin.logic.connection.services.restapi

/**
 * The observed-search calls of the REST API.
 */
class RestApiDataProvider(private val service: RestApiService) {
    fun addObservedSearch(params: Map<String, String>?): ApiResult<ObservedSearch> =
        service.addObservedSearch(params ?: emptyMap())

    fun removeObservedSearch(id: String) = service.removeObservedSearch(id)

    fun resetObservedSearchCounter(id: String) = service.resetObservedSearchCounter(id)

    fun setSearchNotify(id: String, enabled: Boolean) = service.setSearchNotify(id, enabled)
}
