/*
 * Declares the chat backend as a Retrofit interface covering conversations, messages, user
 * profiles, ads, counters, the observed/archived/blocked lists and attachment upload. Fixed paths
 * resolve against the Retrofit base URL, while @Url methods take the full address from the caller.
 * Only uploadAttachments is suspend and returns a raw Response, which lets FileUploadUseCase
 * inspect the status code and error body itself. The other methods are plain functions returning
 * the body type directly.
 */
package pl.velvolin.app.chat.data.api

import okhttp3.MultipartBody
import pl.norravia.data.ads.responses.fields.AdDataResponse
import pl.velvolin.app.chat.data.models.AttachmentResponse
import pl.velvolin.app.chat.data.models.ChatResponse
import pl.velvolin.app.chat.data.models.Conversation
import pl.velvolin.app.chat.data.models.Counters
import pl.velvolin.app.chat.data.models.EmptyData
import pl.velvolin.app.chat.data.models.MessageSent
import pl.velvolin.app.chat.data.models.NewMessage
import pl.velvolin.app.chat.data.models.UserProfile
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ChatApiService {

    @GET
    fun getConversationByUrl(@Url sourceUrl: String?): ChatResponse<Conversation>

    @GET("users/{id}/")
    fun getUserProfile(@Path("id") userId: String?): ChatResponse<UserProfile>

    @GET("users/me/conversations/")
    fun getMyConversations(@QueryMap params: Map<String, String>): ChatResponse<List<Conversation>>

    @GET("users/me/conversations/{id}")
    fun getConversation(@Path("id") id: String?): ChatResponse<Conversation>

    /**
     * This overload shares its name with the id-based getConversation and is chosen by its two
     * String arguments. It looks the conversation up by ad and buyer.
     */
    @GET("ad/{adId}/buyer/{buyerId}/conversation")
    fun getConversation(@Path("adId") adId: String, @Path("buyerId") buyerId: String): ChatResponse<Conversation>

    @GET("offers/{adId}/")
    fun getAd(@Path("adId") adId: String?): ChatResponse<AdDataResponse>

    @POST("users/me/conversations/")
    fun sendFirstMessage(@Body message: NewMessage): MessageSent

    @POST("users/me/conversations/{conversation_id}/messages/")
    fun sendMessage(@Path("conversation_id") conversationId: String?,
                    @Body message: NewMessage): MessageSent

    /**
     * Each observed/archived/blocked list is added to by a form-encoded POST and removed from by a
     * DELETE carrying the id in the path. The blocked pair is keyed by respondent_id rather than a
     * conversation id.
     */
    @FormUrlEncoded
    @POST("users/me/conversations/observed/")
    fun markConversationAsObserved(@Field("id") id: String?): ChatResponse<EmptyData>?

    @FormUrlEncoded
    @POST("users/me/conversations/archived/")
    fun markConversationAsArchived(@Field("id") id: String?): ChatResponse<EmptyData>?

    @FormUrlEncoded
    @POST("users/me/respondents/blocked/")
    fun markConversationAsBlocked(@Field("respondent_id") id: String?): ChatResponse<EmptyData>?

    @DELETE("users/me/conversations/observed/{id}/")
    fun unmarkConversationAsObserved(@Path("id") id: String?): ChatResponse<EmptyData>?

    @DELETE("users/me/conversations/archived/{id}/")
    fun unmarkConversationAsArchived(@Path("id") id: String?): ChatResponse<EmptyData>?

    @DELETE("users/me/respondents/blocked/{id}/")
    fun unmarkConversationAsBlocked(@Path("id") id: String?): ChatResponse<EmptyData>?

    @GET("users/me/counters")
    fun getMyCounters(): ChatResponse<Counters>

    /**
     * This is the URL-driven counterpart of the QueryMap variant above. It returns the same list
     * type for a caller-supplied address.
     */
    @GET
    fun getMyConversations(@Url url: String?): ChatResponse<List<Conversation>>

    @GET("users/me/")
    fun getMyUserProfile(): ChatResponse<UserProfile>

    /**
     * Each array element becomes its own repeated parameter, so ["7","9"] is sent as
     * user_ids[]=7&user_ids[]=9.
     */
    @GET("users/") // note the last slash /
    fun getUserStatuses(
            @Query("user_ids[]") usersIds: Array<String>
    ): ChatResponse<List<UserProfile>>

    @DELETE("users/me/conversations/{id}/")
    fun removeConversation(@Path("id") id: String?): ChatResponse<EmptyData>?

    @HEAD("ad/{adId}/buyer/{buyerId}/conversation")
    fun assertConversationExists(@Path("adId") adId: String,
                                 @Path("buyerId") buyerId: String): Void

    /**
     * Retrofit leaves out the bucket_id query when key is null. The bucketId in this response is
     * what FileUploadUseCase returns, and a caller can pass it back here as key.
     */
    @Multipart
    @POST("users/me/conversations/attachments")
    suspend fun uploadAttachments(
            @Part file: MultipartBody.Part,
            @Query("bucket_id") key: String?
    ): Response<AttachmentResponse>
}
