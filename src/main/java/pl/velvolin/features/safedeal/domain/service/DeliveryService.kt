package pl.velvolin.features.safedeal.domain.service

import kotlinx.serialization.Serializable
import pl.velvolin.features.safedeal.data.TransactionInProgress
import pl.velvolin.features.safedeal.domain.model.CardModel
import pl.velvolin.features.safedeal.domain.model.UserModel
import pl.velvolin.features.safedeal.domain.model.ShippingMethods
import pl.velvolin.features.safedeal.domain.model.Transaction
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The REST API's delivery (safe-deal) endpoints. */
interface DeliveryService {

    @Serializable
    data class TransactionsResponse(val totalCount: Int, val transactions: List<Transaction>)

    @Serializable
    data class SellerConfig(val categories: List<Category>)

    @Serializable
    data class Category(val id: Int)

    /** The user's transactions on one side in one state, a page from offset; limit 0 gives only the count. */
    @GET("safedeal/transactions")
    suspend fun getTransactions(
        @Query("country") country: String,
        @Query("status") status: Transaction.StatusShort,
        @Query("userType") userType: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): TransactionsResponse

    @Serializable
    data class OrderRequest(val adId: String, val shippingMethod: Transaction.ShippingMethod, val name: String, val phone: String)

    /** The couriers the seller sends with (answered on the calling thread). */
    @GET("safedeal/shipping-methods")
    fun getShippingMethods(@Query("userId") userId: String): ShippingMethods

    /** The ad as the delivery screens show it. */
    @GET("safedeal/ads/{id}")
    suspend fun getAd(@Path("id") adId: String): pl.velvolin.data.openapi.safedeal.Ad

    /** Orders the ad with delivery: the seller gets a waiting transaction. */
    @POST("safedeal/transactions")
    suspend fun order(@Body order: OrderRequest): Transaction

    @Serializable
    data class LookupRequest(val key: String, val code: String)

    @Serializable
    data class LookupResponse(val payment: TransactionInProgress.Payment)

    /** Confirms a payment with the look-up code the bank sent; the answer names the 3-D Secure page. */
    @POST("safedeal/payments/lookup")
    suspend fun confirmLookup(@Body request: LookupRequest): LookupResponse

    @Serializable
    data class AcceptRequest(val cardId: String)

    @Serializable
    data class CardRequest(val number: String)

    @GET("safedeal/transactions/{id}")
    suspend fun getTransaction(@Path("id") transactionId: String): Transaction

    /** The signed-in seller's cards and where a card is added. */
    @GET("safedeal/users/me")
    suspend fun getDeliveryUser(): UserModel

    /** Adds a card to be paid out to. */
    @POST("safedeal/users/me/cards")
    suspend fun addCard(@Body request: CardRequest): CardModel

    /** The seller accepts the order, to be paid out to the card; the parcel gets its waybill. */
    @POST("safedeal/transactions/{id}/accept")
    suspend fun accept(@Path("id") transactionId: String, @Body request: AcceptRequest): Transaction

    /** The categories whose ads can be sold with delivery. */
    @GET("safedeal/seller-config")
    suspend fun getSellerConfig(): SellerConfig
}
