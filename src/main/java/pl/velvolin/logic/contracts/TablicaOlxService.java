/*
 * Declares the site's HTTP endpoints as a Retrofit 1 interface: a RestAdapter builds an
 * implementation, and each method sends one request and returns the JSON body converted to its
 * declared type. No method takes a Callback and every one has a return type, so each call is
 * synchronous and blocks the calling thread until the body is parsed. Retrofit reports network and
 * HTTP failures by throwing RetrofitError, not by returning null. Most paths carry a fixed json=1
 * flag, and annotated query parameters are appended after it. Form and multipart bodies are built
 * from the Field, FieldMap and Part arguments.
 */
package pl.velvolin.logic.contracts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.norravia.android.c.FilePart;
import pl.velvolin.data.AdsTotal;
import pl.velvolin.data.Attachment;
import pl.velvolin.data.LocationAutocompleteData;
import pl.velvolin.data.QuerySuggestions;
import pl.velvolin.data.SearchStatus;
import pl.velvolin.data.ad.AdItem;
import pl.velvolin.data.adding.Adding;
import pl.velvolin.data.apimessage.ApiMessage;
import pl.velvolin.data.category.SuggestedCategory;
import pl.velvolin.data.listing.AdList;
import pl.velvolin.data.listing.AdListWithNoResult;
import pl.velvolin.data.net.responses.AbTestResponse;
import pl.velvolin.data.net.responses.AbuseResponse;
import pl.velvolin.data.net.responses.AdActivateResponse;
import pl.velvolin.data.net.responses.AdPhoneResponse;
import pl.velvolin.data.net.responses.AddAdResponse;
import pl.velvolin.data.net.responses.AnswerSentResponse;
import pl.velvolin.data.net.responses.BaseResponse;
import pl.velvolin.data.net.responses.BaseResponseWithErrors;
import pl.velvolin.data.net.responses.CategoriesResponse;
import pl.velvolin.data.net.responses.CitiesResponse;
import pl.velvolin.data.net.responses.ConfirmAdResponse;
import pl.velvolin.data.net.responses.ContactDefinitionResponse;
import pl.velvolin.data.net.responses.ContactResponse;
import pl.velvolin.data.net.responses.DeactivateAdResponse;
import pl.velvolin.data.net.responses.DistrictsResponse;
import pl.velvolin.data.net.responses.LightStartupResponse;
import pl.velvolin.data.net.responses.LocationDefinitionsResponse;
import pl.velvolin.data.net.responses.LoginResponse;
import pl.velvolin.data.net.responses.ManageViaEmailResponse;
import pl.velvolin.data.net.responses.MyAdsListResponse;
import pl.velvolin.data.net.responses.MyMessagesResponse;
import pl.velvolin.data.net.responses.MyOlxCountersResponse;
import pl.velvolin.data.net.responses.MyPaymentsResponse;
import pl.velvolin.data.net.responses.NewAdvertPhotoUploadResponse;
import pl.velvolin.data.net.responses.ObservedAdsResponse;
import pl.velvolin.data.net.responses.ObservedSearchesListResponse;
import pl.velvolin.data.net.responses.ObservedSearchesResponse;
import pl.velvolin.data.net.responses.PreviewAdResponse;
import pl.velvolin.data.net.responses.ReceivedMessagesAdsFilterResponse;
import pl.velvolin.data.net.responses.RegionsResponse;
import pl.velvolin.data.net.responses.RemindPasswordResponse;
import pl.velvolin.data.net.responses.ReportAbuseResponse;
import pl.velvolin.data.net.responses.SMSConfirmResponse;
import pl.velvolin.data.net.responses.StartupResponse;
import pl.velvolin.data.net.responses.TerminationAdReason;
import pl.velvolin.data.net.responses.TerminationReasonsResponse;
import pl.velvolin.data.net.responses.ViewCountResponse;
import pl.velvolin.data.net.responses.conversation.MyConversationResponse;
import pl.velvolin.data.net.responses.myaccount.MyAdDetailsResponse;
import pl.velvolin.data.net.responses.myaccount.OwnerActionsResponse;
import pl.velvolin.settings.responses.MailNotificationsDefinitionResponse;
import pl.velvolin.data.net.responses.settings.PasswordChangeDefinitionResponse;
import pl.velvolin.data.net.responses.settings.PersonalDataSaveResponse;
import pl.velvolin.data.net.responses.settings.PersonalProfileDefinitionResponse;
import pl.velvolin.data.net.responses.settings.SettingsCommunicatorResponse;
import pl.velvolin.data.net.responses.settings.SettingsDefinitionResponse;
import pl.velvolin.data.net.responses.settings.SettingsDeleteAccountResponse;
import pl.velvolin.data.net.responses.settings.SettingsSMSNotificationResponse;
import pl.velvolin.data.payments.PromotionPrices;
import pl.velvolin.data.payments.Promotions;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * Overloaded methods are separate Retrofit methods, each with its own annotations, so two
 * overloads can hit the same path with different parameters or the same parameters under different
 * names.
 */
public interface TablicaOlxService {

    /**
     * GET SEVERAL RESOURCES
     */

    @GET("/ajax/selector/location/?json=1")
    RegionsResponse listRegions(@Query("adding") String adding);

    /**
     * Walks one level down from the region list: the region_id passed here is expected to come
     * from a RegionsResponse entry, and each city in the result feeds listDistrict.
     */
    @GET("/ajax/selector/locationregion/?json=1")
    CitiesResponse listCities(@Query("region_id") String regionId);

    /**
     * Last level of the location selector; it takes a city_id from listCities.
     */
    @GET("/ajax/selector/locationcity/?json=1")
    DistrictsResponse listDistrict(@Query("city_id") String cityId);

    /**
     * CATEGORIES
     */
    @GET("/definitions/categories/?json=1")
    CategoriesResponse categories();

    /**
     * Each map entry becomes one query parameter, and the converter turns the JSON object in the
     * body into string keys and values, so counts arrive as strings and callers must parse them.
     */
    @GET("/definitions/adscounters/?json=1")
    HashMap<String, String> categoryCounters(@QueryMap Map<String, String> data);

    @GET("/definitions/promotions/?json=1")
    Promotions getPromotions();

    @GET("/ajax/adding/price/?json=1")
    PromotionPrices getPromotionsPrices(@Query("categoryID") String categoryId, @Query("price") String price, @Query("id") String adId);

    /**
     * The filter map is passed through as query parameters, so the keys and values here decide the
     * listing that comes back; adsCount takes the same kind of map and returns only the total.
     */
    @GET("/ads/?json=1")
    AdListWithNoResult getAds(@QueryMap Map<String, String> data);

    /**
     * Coordinate overload: the path adds suggest=1, and the server is asked for cities near lon
     * and lat given as strings, with no text query.
     */
    @GET("/ajax/suggest/city/?json=1&suggest=1")
    List<LocationAutocompleteData> getCitySuggestion(@Query("lon") String lon, @Query("lat") String lat);

    /**
     * Text overload of the same endpoint without suggest=1; adding is an int here, while
     * getLocationAutocomplete hits the same path with adding as a String.
     */
    @GET("/ajax/suggest/city/?json=1")
    List<LocationAutocompleteData> getCitySuggestion(@Query("q") String location, @Query("adding") int adding);

    @GET("/ajax/ads/total/?json=1")
    AdsTotal adsCount(@QueryMap Map<String, String> data);

    /**
     * The ad id is the whole first path segment, so for id "123" the request is /123/?json=1.
     */
    @GET("/{id}/?json=1")
    AdItem getAd(@Path("id") String adId);

    /**
     * Sent as a form POST even though it only reads a count, so the ad id travels in the body and
     * not the URL.
     */
    @FormUrlEncoded
    @POST("/ajax/ad/views/?json=1")
    ViewCountResponse getAdViewsCount(@Field("adId") String adId);

    /**
     * Shares its endpoint with phoneLogin; only the form key differs, login[email] here against
     * login[email_phone] there, so the server reads the identifier according to the key it
     * receives.
     */
    @FormUrlEncoded
    @POST("/ajax/account/?json=1")
    LoginResponse login(@Field("login[email]") String email, @Field("login[password]") String password);

    @FormUrlEncoded
    @POST("/ajax/account/?json=1")
    LoginResponse phoneLogin(@Field("login[email_phone]") String emailOrPhone, @Field("login[password]") String password);

    /**
     * Same account path extended with /allegro/, and both credentials are sent under their own
     * login[...] keys.
     */
    @FormUrlEncoded
    @POST("/ajax/account/allegro/?json=1")
    LoginResponse loginAllegro(@Field("login[allegro_login]") String allegroLogin, @Field("login[allegro_password]") String allegroPassword);

    /**
     * The password is sent twice as password and password2, and rules and newsletter are sent as
     * plain strings, so the caller decides their exact values.
     */
    @FormUrlEncoded
    @POST("/ajax/account/register/?json=1")
    RemindPasswordResponse register(@Field("register[email]") String email, @Field("register[password]") String password, @Field("register[password2]") String password2, @Field("register[rules]") String rules, @Field("register[newsletter]") String newsletter);

    /**
     * Same endpoint as register; the only difference is the register[email_phone] key in place of
     * register[email].
     */
    @FormUrlEncoded
    @POST("/ajax/account/register/?json=1")
    RemindPasswordResponse phoneRegister(@Field("register[email_phone]") String emailOrPhone, @Field("register[password]") String password, @Field("register[password2]") String password2, @Field("register[rules]") String rules, @Field("register[newsletter]") String newsletter);

    /**
     * One-argument overload that sends only the identifier under register[email_phone].
     */
    @FormUrlEncoded
    @POST("/ajax/account/password/?json=1")
    RemindPasswordResponse remindPassword(@Field("register[email_phone]") String emailOrPhone);

    /**
     * Three-argument overload on the same path that sends email and both password fields, all
     * under register[...] keys.
     */
    @FormUrlEncoded
    @POST("/ajax/account/password/?json=1")
    RemindPasswordResponse remindPassword(@Field("register[email]") String email, @Field("register[password]") String password, @Field("register[password2]") String password2);

    @GET("/ajax/account/logout/?json=1")
    BaseResponse logout();


    /**
     * Takes no parameters; anything that decides which test variant is returned must already be in
     * the request, such as session headers or cookies.
     */
    @GET("/api/abtests/?json=1")
    AbTestResponse getAbTest();

    @GET("/api/message/?json=1")
    ApiMessage getApiMessage();

    @GET("/definitions/startuplight/?json=1")
    LightStartupResponse startupLight();

    /**
     * Unlike startupLight this variant takes a query map, so the caller chooses every parameter
     * sent with it.
     */
    @GET("/definitions/startup?json=1")
    StartupResponse startup(@QueryMap Map<String, String> data);

    @GET("/definitions/locations/?json=1")
    LocationDefinitionsResponse getLocationsDefinitions();

    /**
     * The adding flag is a String here, so the caller controls its exact text, for example "1".
     */
    @GET("/ajax/suggest/city/?json=1")
    List<LocationAutocompleteData> getLocationAutocomplete(@Query("q") String locationName, @Query("adding") String isAdding);

    @GET("/ajax/suggest/index/?&json=1")
    QuerySuggestions getQuerySuggestionsAutocomplete(@Query("q") String query);

    /**
     * The contact type is fixed to phone in the path, so only the ad id varies.
     */
    @GET("/ajax/ad/getcontact/?type=phone&json=1")
    AdPhoneResponse getAdPhoneNumber(@Query("id") String adId);

    @GET("/ajax/ad/abuse/{id}?json=1")
    AbuseResponse getAbuseList(@Path("id") String adId);

    /**
     * Two overloads on the same path; this one sends no alog parameter.
     */
    @GET("/account/menu/?json=1")
    MyOlxCountersResponse getMyOlxCounters();

    /**
     * Adds alog as a query parameter on the same path as the no-argument overload.
     */
    @GET("/account/menu/?json=1")
    MyOlxCountersResponse getMyOlxCounters(@Query("alog") String alog);

    /**
     * My ADS
     */

    @POST("/definitions/reasonsforterminationad/?json=1")
    List<TerminationAdReason> getDeactivateMyAdDefinitions(@Query("alog") String alog);

    /**
     * url selects which list is fetched and page selects which page, so listing page 2 of a list
     * named "active" requests /myaccount/active/?json=1&page=2.
     */
    @GET("/myaccount/{ad_url}/?json=1")
    MyAdsListResponse getMyAdsList(@Path("ad_url") String url, @Query("page") int page);

    /**
     * The ad id goes in the path, and the chosen reason's id and free text go in the form body as
     * reason[id] and reason[text].
     */
    @FormUrlEncoded
    @POST("/ajax/myaccount/deactivate/{id}/?json=1")
    DeactivateAdResponse deactivateAd(@Path("id") String adId, @Field("reason[id]") String reasonId, @Field("reason[text]") String reasonExt);

    @GET("/myaccount/details/{ad_id}/?json=1")
    MyAdDetailsResponse getMyAdDetails(@Path("ad_id") String adId);

    /**
     * Activate, remove and refresh each pass the ad id only as a query parameter on a GET, so
     * these state changes carry no request body.
     */
    @GET("/ajax/myaccount/activate/?json=1")
    AdActivateResponse activateMyAd(@Query("id") String adId);

    @GET("/ajax/myaccount/remove/?json=1")
    BaseResponse removeMyAd(@Query("id") String adId);

    @GET("/ajax/myaccount/refresh/?json=1")
    BaseResponse refreshMyAd(@Query("id") String adId);

    /**
     * Returns a TerminationReasonsResponse scoped to one ad, while getDeactivateMyAdDefinitions
     * returns a plain list with no ad id.
     */
    @GET("/myaccount/deactivate/{adId}/?json=1")
    TerminationReasonsResponse getNewDeactivateMyAdDefinitions(@Path("adId") String adId, @Query("alog") String alog);

    /**
     * Pairs with getOfferContactDefinition on the same path: the GET reads the contact form
     * definition, and this POST sends the filled options map as form fields.
     */
    @FormUrlEncoded
    @POST("/ajax/ad/contact/{id}/?json=1")
    ContactResponse offerContact(@Path("id") String offerId, @FieldMap Map<String, String> options);

    @GET("/ajax/ad/contact/{id}/?json=1")
    ContactDefinitionResponse getOfferContactDefinition(@Path("id") String offerId);

    /**
     * The explicit header declares the form body as UTF-8, which matters for non-ASCII message
     * text.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/ajax/ad/response/{adId}/?json=1")
    AnswerSentResponse sendAdResponse(@Path("adId") String adId, @Field("response[body]") String body, @Field("riak_key") String key);

    /**
     * Same as the shorter overload, plus a second path segment that ties the reply to an existing
     * conversation.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/ajax/ad/response/{adId}/{conversationId}/?json=1")
    AnswerSentResponse sendAdResponse(@Path("adId") String adId, @Path("conversationId") String conversationId, @Field("response[body]") String body, @Field("riak_key") String key);


    /**
     * Replies from the account inbox rather than from an ad page, so the target is identified by
     * answer[id] in the body instead of a path segment.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/ajax/myaccount/answer/?json=1")
    AnswerSentResponse sendMessage(@Field("answer[message]") String body, @Field("riak_key") String key, @Field("answer[id]") String id);

    // Observed ads
    @GET("/observed/getads/?json=1")
    AdList getObservedAdList();

    /**
     * The add, remove and remove-all calls all return ObservedAdsResponse, so a caller can refresh
     * its state from the response of the change itself.
     */
    @GET("/observed/addad/?json=1")
    ObservedAdsResponse addObservedAd(@Query("id") String adId);

    @GET("/observed/removead/?json=1")
    ObservedAdsResponse removeObservedAd(@Query("id") String adId);

    @GET("/ajax/observed/getobservedadslist/?json=1")
    ObservedAdsResponse getObservedAdsCounters();

    @GET("/observed/removeallads/?json=1")
    ObservedAdsResponse removeAllAdsFromObserved();

    // Observed searches
    @GET("/observed/getsearches/?json=1")
    ObservedSearchesListResponse getObservedSearchesList();

    /**
     * The map should hold the same search parameters as a listing, since the server stores the
     * search as those query parameters.
     */
    @GET("/observed/addsearch/?json=1")
    ObservedSearchesResponse addObservedSearch(@QueryMap Map<String, String> data);

    /**
     * Removes a search identified by its full parameter map, while the String overload removes it
     * by id only.
     */
    @GET("/observed/removesearch/?json=1")
    ObservedSearchesResponse removeObservedSearch(@QueryMap Map<String, String> data);

    /**
     * Sends exactly the same request as removeObservedSearchOfId: the same path and a single id
     * query parameter.
     */
    @GET("/observed/removesearch/?json=1")
    ObservedSearchesResponse removeObservedSearch(@Query("id") String searchId);

    @GET("/observed/removesearch/?json=1")
    ObservedSearchesResponse removeObservedSearchOfId(@Query("id") String searchId);

    @GET("/ajax/observed/getobservedsearcheslist/?json=1")
    ObservedSearchesResponse getObservedSearchesCounters();

    @GET("/observed/removeallsearches/?json=1")
    ObservedSearchesResponse removeAllObservedSearches();

    /**
     * Takes the same kind of parameter map as addObservedSearch and returns whether that search is
     * already observed.
     */
    @GET("/ajax/observed/isadobservedsearch/?json=1")
    SearchStatus isSearchObserved(@QueryMap Map<String, String> data);

    /**
     * Changes the alarm of one observed search; action is sent as a string, so its accepted values
     * are defined by the server.
     */
    @FormUrlEncoded
    @POST("/ajax/observed/changealarm/?json=1")
    BaseResponse changeSearchAlarm(@Field("id") String observeSearchId, @Field("action") String action);

    // POSTING ADS

    @GET("/ajax/selector/category/?json=1&adding=1")
    List<SuggestedCategory> getCategoriesSuggestionsInAdding(@Query("q") String query);

    /**
     * url becomes a path segment under /adding/, and the returned Adding object describes the form
     * for that step.
     */
    @GET("/adding/{url}?json=1")
    Adding getAdding(@Path("url") String url);

    /**
     * Sends the same kind of field map as postAd, but to /adding/preview/, and returns a preview
     * response.
     */
    @FormUrlEncoded
    @POST("/adding/preview/?json=1")
    PreviewAdResponse previewAd(@FieldMap Map<String, String> data);

    /**
     * Overload that also sends the whole ad as a single json form field next to the map entries.
     */
    @FormUrlEncoded
    @POST("/adding/?json=1")
    AddAdResponse postAd(@Field("json") String json, @FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("/adding/?json=1")
    AddAdResponse postAd(@FieldMap Map<String, String> data);

    /**
     * The ad id appears twice, in the path and as data[adID]; status is the one query argument and
     * goes into the URL next to the fixed type=sms, while the rest go in the form body.
     */
    @FormUrlEncoded
    @POST("/post-new-ad/confirmmessage/{ad_id}/unlogged/added/unconfirmed/?json=1&type=sms")
    SMSConfirmResponse postAdSMSConfirm(@Path("ad_id") String adId, @Field("data[adID]") String data_adId, @Field("data[phone]") String data_phone, @Field("data[password]") String data_password, @Field("data[pay]") String data_pay, @Query("status") String status);

    /**
     * Same confirmation with alog added as a query parameter; confirmMyAd hits a different path
     * and sends only the id.
     */
    @GET("/adding/confirm/?json=1")
    ConfirmAdResponse confirmMyAdWithAlog(@Query("id") String adID, @Query("alog") String alog);

    @GET("/ajax/myaccount/confirm/?json=1")
    ConfirmAdResponse confirmMyAd(@Query("id") String adID);

    // TOKEN
    @GET("/token/bindandroid/?json=1")
    BaseResponse bindGCMToken(@Query("device") String token);

    // PAYMENTS

    @GET("/myaccount/wallet/?json=1")
    MyPaymentsResponse getPayments(@Query("page") int page);

    // POSTING MESSAGES
    @FormUrlEncoded
    @POST("/ajax/myaccount/activatemessage/")
    BaseResponse activateConversationFromArchived(@Field("messageID") String threadId);

    @FormUrlEncoded
    @POST("/ajax/myaccount/removemessage/")
    BaseResponse removeConversationToArchived(@Field("messageID") String threadId);

    /**
     * POST with no body and no arguments; the server clears the archive for the current session.
     */
    @POST("/ajax/myaccount/cleararchive/")
    BaseResponse clearConversationArchive();

    @FormUrlEncoded
    @POST("/ajax/myaccount/star/")
    BaseResponse setConversationFavorite(@Field("id") String id, @Field("selected") String selected);

    // Messages
    @GET("/myaccount/answers/?json=1")
    MyMessagesResponse getMyReceivedMessages(@Query("page") int currentPage, @Query("star") int star, @Query("unreaded") int uniread, @Query("alog") String alog);

    @GET("/myaccount/answers/all/?json=1")
    MyMessagesResponse getMyAllMessages(@Query("page") int currentPage, @Query("star") int star, @Query("unreaded") int uniread, @Query("alog") String alog);

    @GET("/myaccount/answers/sent/?json=1")
    MyMessagesResponse getMySentMessages(@Query("page") int currentPage, @Query("star") int star, @Query("unreaded") int unreaded, @Query("alog") String alog);

    /**
     * The archive takes only a page number, with no star, unread or alog parameter.
     */
    @GET("/myaccount/answers/archive/?json=1")
    MyMessagesResponse getMyArchivedMessages(@Query("page") int currentPage);

    /**
     * Lists messages for one thread, with the thread id taken as a path segment.
     */
    @GET("/myaccount/answers/{id}/?json=1")
    MyMessagesResponse getMessagesForAd(@Path("id") String threadId, @Query("page") int page, @Query("star") int star, @Query("unreaded") int unread);

    @GET("/myaccount/answers_rightmenu/?json=1")
    ReceivedMessagesAdsFilterResponse getReceivedMessagesAdsFilter();

    /**
     * Two overloads on the same path; this one sends no alog parameter.
     */
    @GET("/myaccount/answer/{id}/?json=1")
    MyConversationResponse getMyConversation(@Path("id") String threadId);

    @GET("/myaccount/answer/{id}/?json=1")
    MyConversationResponse getMyConversation(@Path("id") String threadId, @Query("alog") String alog);

    // big data
    @Multipart
    @POST("/ajax/upload/attachment/")
    Attachment uploadAttachment2(@Part("name") String name, @Part("file") FilePart file, @Query("riak_key") String attachment_id, @Query("name") String name1);

    @Multipart
    @POST("/ajax/upload/attachment?json=1")
    Attachment uploadAttachment(@Part("name") String name, @Part("file") TypedFile file, @Query("slot") int slot, @Query("riak_key") String riakKey, @Query("name") String fileName);

    @FormUrlEncoded
    @POST("/ajax/upload/removeattachment/?json=1")
    Attachment removeAttachment(@Field("riak_key") String attachmentId, @Field("slot") int slot);

    // NEW PHOTO UPLOAD IN ADDING
    @Multipart
    @POST("/ajax/upload/upload/")
    NewAdvertPhotoUploadResponse uploadPhotoToNewAd(@Part("file") TypedFile file, @Query("slot") String slot, @Query("ad_id") String adId, @Query("riak_key") String attachmentId, @Query("category") String categoryId);

    @Multipart
    @POST("/ajax/upload/upload/")
    NewAdvertPhotoUploadResponse uploadPhotoToNewAd(@Part("file") TypedByteArray file, @Query("slot") String slot, @Query("ad_id") String adId, @Query("riak_key") String attachmentId, @Query("category") String categoryId, @Query("rotation") Integer rotation);

    @FormUrlEncoded
    @POST("/ajax/upload/remove/?json=1")
    BaseResponse removeUploadedPhoto(@Field("slot") String slot, @Field("riak_key") String attachmentId, @Field("ad_id") String adId);

    @FormUrlEncoded
    @POST("/ajax/upload/rotate/?json=1")
    BaseResponse rotateUplodaedPhoto(@Field("slot") Integer slot, @Field("riak_key") String attachmentId, @Field("rotation") Integer angle, @Field("ad_id") String adId);

    @FormUrlEncoded
    @POST("/ajax/upload/order/?json=1")
    BaseResponse sendUploadedPhotoOrder(@Field("riak_key") String attachmentId, @Field("ad_id") String adId, @Field("slots[]") List<String> slots);

    // Settings
    @GET("/ajax/myaccount/settings_gg/?json=1")
    SettingsCommunicatorResponse getCommunicatorNumber();

    @GET("/ajax/myaccount/settings_sms/?json=1")
    SettingsSMSNotificationResponse getSMSNotificationNumber();

    @GET("/myaccount/settings/?json=1")
    SettingsDefinitionResponse getSettings();

    @FormUrlEncoded
    @POST("/ajax/myaccount/settings_gg/?json=1")
    BaseResponseWithErrors saveCommunicatorNumber(@Field("gg[gg-uid]") String gg_id, @Field("gg[gg-auth-code]") String gg_authCode);

    @GET("/ajax/myaccount/notificationremove/?json=1")
    BaseResponse removeCommunicatorNotification();

    @FormUrlEncoded
    @POST("/ajax/myaccount/settings_sms/?json=1")
    BaseResponse sendSMSNotificationsNumber(@Field("sms[phone]") String phoneNumber);

    @GET("/ajax/myaccount/removesmsnotifications/?json=1")
    BaseResponse removeSMSNotifications();

    @FormUrlEncoded
    @POST("/ajax/myaccount/blockuser/")
    BaseResponse blockUser(@Field("blocked") String blocked, @Field("value") String value);

    @FormUrlEncoded
    @POST("/ajax/contact/feedbackapi/")
    BaseResponse sendAppRate(@Field("contact[email]") String email, @Field("contact[description]") String description, @Field("contact[rating]") String rating, @Field("contact[device_info]") String device_info, @Field("contact[app_info]") String app_info);

    @GET("/myaccount/settings_password/?json=1")
    PasswordChangeDefinitionResponse getPasswordChangeDefinition();

    @FormUrlEncoded
    @POST("/myaccount/settings_password/?json=1")
    BaseResponseWithErrors changePassword(@Field("password[password]") String pass, @Field("password[password2]") String pass2, @Field("password[rules]") String rules, @Field("password[checkRules]") String checkRules);

    @FormUrlEncoded
    @POST("/ajax/ad/abuse/{id}/?json=1")
    ReportAbuseResponse reportAbuse(@Path("id") String adId, @FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("/myaccount/settings_notifications/?json=1")
    BaseResponse changeMailNotifications(@Field("newsletter") String newsletter, @Field("notifications") String notifications, @Field("alarms") String alarms);

    @GET("/myaccount/settings_notifications/?json=1")
    MailNotificationsDefinitionResponse getMailNotificationsDefinition();

    @GET("/myaccount/settings_delete/?json=1")
    SettingsDeleteAccountResponse getDeleteResponse();

    @FormUrlEncoded
    @POST("/ajax/myaccount/settings_delete/?json=1")
    BaseResponse deleteUser(@Field("delete[accept]") String accept, @Field("removehash") String removehash);

    @FormUrlEncoded
    @POST("/myaccount/settings_changeemail/?json=1")
    BaseResponseWithErrors changeMail(@Field("changeemail[email]") String email);

    @FormUrlEncoded
    @POST("/myaccount/settings_changephone/?json=1")
    BaseResponseWithErrors changePhone(@Field("changephone[phone]") String phone);

    @GET("/ad/owneractions/?json=1")
    OwnerActionsResponse getOwnerActionsForAd(@Query("id") String adId);

    // FB authentication

    @FormUrlEncoded
    @POST("/ajax/account/facebooklogin/?json=1")
    LoginResponse loginFacebookWithToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("/ajax/account/googlelogin/?json=1")
    LoginResponse loginGoogleWithToken(@Field("code") String token);

    @FormUrlEncoded
    @POST("/ajax/account/sendmail/?json=1")
    ManageViaEmailResponse manageViaEmail(@Field("login[email]") String email);

    @FormUrlEncoded
    @POST("/ajax/myaccount/settings_personal/?json=1")
    PersonalDataSaveResponse savePersonalProfile(@Field("default[city_id]") String cityId, @Field("default[district_id]") String districtId, @Field("default[person]") String text, @Field("default[phone]") String phone, @Field("default[skype]") String skype, @Field("default[gg]") String gg, @Field("default[autocomplete_disabled]") String autocompleteDisabled, @Field("default[hide_user_ads]") String hideEmails);

    @GET("/myaccount/settings_personal/?json=1")
    PersonalProfileDefinitionResponse getPersonalProfile();

    @FormUrlEncoded
    @POST("/ajax/myaccount/ggauth/?json=1")
    BaseResponse sendVerificationCode(@Field("gg-uid") String uid);


    @GET("/myaccount/activateremovedad/?json=1")
    BaseResponse activateRemovedAd(@Query("adId") String adId, @Query("alog") String alog);

    @FormUrlEncoded
    @POST("/ajax/account/remindpasswordconfirmadapp/?json=1")
    BaseResponse resendSMSPassword(@Field("ad") String adId);
}
