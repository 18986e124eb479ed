/*
 * Declares Retrofit endpoints of the REST API, relative to its base URL. The methods return bodies
 * rather than Call, so the Retrofit instance needs a call adapter that runs them, such as
 * SynchronousCallAdapterFactory. That adapter executes each call on the calling thread and throws
 * AdapterError on failure. Observing and unobserving an ad share a path and differ only by POST
 * and DELETE.
 */
package pl.velvolin.logic.connection.services.restapi

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import pl.velvolin.data.category.cmt.model.PromoCategory
import pl.velvolin.util.friendlylinks.FriendlyLinksResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * REST API endpoints: the user's observed ads and searches, promo categories and friendly links.
 */
interface RestApiService {
    @POST("users/me/observed-ads/{id}")
    fun observeAd(@Path("id") adId: String): ApiResult<Unit>

    @DELETE("users/me/observed-ads/{id}")
    fun unobserveAd(@Path("id") adId: String): ApiResult<Unit>

    @GET("users/me/observed-ads")
    fun getObservedAdsIds(): ObservedAdsIds

    /**
     * The data is left as raw JSON, which RestApiDataProvider maps to ObservedSearch.
     */
    @POST("users/me/observed-searches")
    fun addObservedSearch(@Body params: Map<String, String>): ApiResult<JsonObject>

    @DELETE("users/me/observed-searches/{id}")
    fun removeObservedSearch(@Path("id") id: String): ApiResult<Unit>

    @PUT("users/me/observed-searches/{id}/reset")
    fun resetObservedSearchCounter(@Path("id") id: String): ApiResult<Unit>

    /**
     * enabled goes as a query parameter, for example ?enabled=true.
     */
    @PUT("users/me/observed-searches/{id}/notify")
    fun setSearchNotify(@Path("id") id: String, @Query("enabled") enabled: Boolean): ApiResult<Unit>

    @GET("promo-categories")
    fun getPromoCategories(@Query("brand") brand: String, @Query("language") language: String): List<PromoCategory>

    @GET("friendly-links")
    fun resolveFriendlyLink(@Query("url") url: String): FriendlyLinksResult
}

/**
 * Missing fields decode as an empty list and false, so an answer without them reads as invalid
 * through isDataValid.
 */
@Serializable
class ObservedAdsIds(val ids: List<String> = emptyList(), private val valid: Boolean = false) {
    val isDataValid: Boolean
        get() = valid
}
