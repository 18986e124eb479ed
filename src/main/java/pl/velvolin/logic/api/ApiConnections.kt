/*
 * Hands out small REST API service objects built on what Koin holds: a file downloader on the
 * client named HTTP_REST_API, and observed-ads and observed-search wrappers on RestApiService.
 * Each getter builds a new object and looks up its dependency in Koin at that moment, so nothing
 * is cached here.
 */
package pl.velvolin.logic.api

import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import pl.velvolin.logic.connection.adapter.AdapterError
import pl.velvolin.logic.connection.services.restapi.ApiError
import pl.velvolin.logic.connection.services.restapi.ObservedAdsIds
import pl.velvolin.logic.connection.services.restapi.RestApiDataProvider
import pl.velvolin.logic.connection.services.restapi.RestApiService

/**
 * The REST API services, on the REST API and client that Koin holds.
 */
object ApiConnections : KoinComponent {

    /**
     * This is a getter, so Koin is asked again on each use.
     */
    private val restApi: RestApiService
        get() = get()

    @JvmStatic
    fun fileService() = FileService(get(named("HTTP_REST_API")))

    @JvmStatic
    fun observedAdsService() = ObservedAdsService(restApi)

    @JvmStatic
    fun getRestApiDataProvider() = RestApiDataProvider(restApi)

    class FileService(private val client: OkHttpClient) {
        /**
         * Opens the body of the file at the URL; an HTTP error throws AdapterError.
         */
        fun openStream(url: String): InputStream {
            // Runs on the calling thread.
            val response = client.newCall(Request.Builder().url(url).build()).execute()
            if (!response.isSuccessful) {
                // Closed here because the caller never receives this response.
                response.close()
                throw AdapterError("HTTP " + response.code, null, null)
            }
            // On success the response stays open. The caller must close the returned stream, as
            // DefinitionsDownloader does with try-with-resources.
            return response.body!!.byteStream()
        }
    }

    class ObservedAdsService(private val api: RestApiService) {
        fun changeObserved(observe: Boolean, adId: String): ChangeResult {
            // true observes with POST and false unobserves with DELETE. Either ApiResult is
            // reduced to its validity and error.
            val result = if (observe) api.observeAd(adId) else api.unobserveAd(adId)
            return ChangeResult(result.isValid(), result.getError())
        }

        fun getObservedAdsIds(): ObservedAdsIds = api.getObservedAdsIds()
    }

    class ChangeResult(val isValid: Boolean, val error: ApiError?)
}
