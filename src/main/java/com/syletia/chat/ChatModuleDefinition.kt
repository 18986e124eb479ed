/*
 * Registers the chat feature's dependencies into a Koin module supplied by the caller. Use cases,
 * controllers, adapters and paging callbacks are factories, so each injection builds a new
 * instance. The Retrofit services, websocket pieces, Room databases and DAOs are singletons,
 * shared for the module's lifetime. Two of the three Retrofit services take their URLs from
 * ChatEnvironment, which is built from named staging and country-code values. All three services
 * share the JSON converter factory registered under a name here, and definitions that need runtime
 * arguments take them as Koin parameters.
 */
package com.syletia.chat

import androidx.room.Room
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.norravia.common.network.UserAgentProvider
import com.syletia.chat.attachments.AttachFilesViewModel
import com.syletia.chat.conversation.ChatLinksController
import com.syletia.chat.conversation.ConversationViewModel
import com.syletia.chat.conversation.FraudDetectionController
import com.syletia.chat.cvupload.AttachCvViewModel
import com.syletia.chat.database.MyConversationsBoundaryCallback
import com.syletia.chat.database.MyConversationsDb
import com.syletia.chat.database.UndeliveredMessagesDb
import com.syletia.chat.form.ChatFormViewModel
import com.syletia.chat.myconversations.MyConversationsAdapter
import com.syletia.chat.myconversations.MyConversationsViewModel
import com.syletia.chat.network.ChatApiService
import com.syletia.chat.network.ChatCallAdapterFactory
import com.syletia.chat.network.ChatEnvironment
import com.syletia.chat.network.apollo.ApolloAuthInterceptor
import com.syletia.chat.network.apollo.ApolloService
import com.syletia.chat.network.apollo.ApolloTokenRepository
import com.syletia.chat.network.apollo.ApolloUploadUseCase
import com.syletia.chat.network.models.ad.CurrencyAdModel
import com.syletia.chat.network.newchat.NewChatService
import com.syletia.chat.network.newchat.usecase.ChatConversationStateUseCase
import com.syletia.chat.network.newchat.usecase.ChatSendTypingUseCase
import com.syletia.chat.network.newchat.usecase.ChatTypingUseCase
import com.syletia.chat.network.usecase.ConversationFetchUseCase
import com.syletia.chat.network.usecase.ConversationStateChangeUseCase
import com.syletia.chat.network.usecase.CvInfoUseCase
import com.syletia.chat.network.usecase.FetchAdUseCase
import com.syletia.chat.network.usecase.FetchUserProfileUseCase
import com.syletia.chat.network.usecase.FetchUserStatusesUseCase
import com.syletia.chat.network.usecase.FileUploadUseCase
import com.syletia.chat.network.usecase.MyConversationsFetchUseCase
import com.syletia.chat.network.usecase.SendMessageUseCase
import com.syletia.chat.utils.ChatQualifiers
import com.syletia.chat.utils.ChatSettingsProvider
import com.syletia.chat.utils.ChatSettingsProviderImpl
import com.syletia.chat.websocket.ChatWebSocketService
import com.syletia.chat.websocket.ChatWebSocketServiceImpl
import com.syletia.chat.websocket.listeners.ChatWebSocketListener
import com.syletia.laquesis.main.Laquesis
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Implementing Function1<Module, Unit> lets this object be invoked like a lambda with a Module.
 * invoke only adds definitions and returns nothing.
 */
internal object ChatModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        with(module) {
            factory { ConversationFetchUseCase(get()) }
            factory { ConversationStateChangeUseCase(get()) }
            factory { FetchAdUseCase(get()) }
            factory { FetchUserProfileUseCase(get()) }
            factory { FetchUserStatusesUseCase(get()) }
            factory { SendMessageUseCase(get()) }
            factory { MyConversationsFetchUseCase(get()) }
            factory { CvInfoUseCase(get()) }
            // Both ChatSettingsProvider bindings have the same type, so only the qualifier tells
            // them apart. Consumers must request the provider with get(named<...>()) and the
            // matching qualifier.
            factory<ChatSettingsProvider>(named<ChatQualifiers.ConversationQualifier>()) {
                ChatSettingsProviderImpl(ChatQualifiers.ConversationQualifier)
            }
            factory<ChatSettingsProvider>(named<ChatQualifiers.MyConversationsQualifier>()) {
                ChatSettingsProviderImpl(ChatQualifiers.MyConversationsQualifier)
            }
            factory { ChatSendTypingUseCase(get(), get()) }
            factory { ChatTypingUseCase(get()) }
            factory { ChatConversationStateUseCase(get()) }
            factory { ApolloUploadUseCase(get()) }
            // imageUrlList comes from parametersOf at the injection site and becomes the third
            // constructor argument. The feature flag is evaluated on every creation, not once at
            // registration.
            factory { (imageUrlList: List<String>) ->
                AttachFilesViewModel(get(), get(), imageUrlList, Laquesis.isFlagEnabled("OEU2U-387"), get(), get(), get(named<ChatQualifiers.ConversationQualifier>()))
            }
            factory { CurrencyAdModel(get(named("CURRENCY_MAP"))) }
            factory { FileUploadUseCase(get()) }
            // Because this is a factory, each resolution builds a new ChatEnvironment from the
            // named "chat_staging" and "country_code" values. The service singletons below keep
            // whichever instance they first resolve.
            factory { ChatEnvironment(get(named("chat_staging")), get(named("country_code"))) }
            // The three String parameters must be supplied in this order through parametersOf.
            // Swapping conversationId and adId would still compile, because all three are String.
            // The other dependencies are resolved by type, except the settings provider, which
            // uses the conversation qualifier.
            viewModel { (conversationId: String, adId: String, userId: String) ->
                ConversationViewModel(conversationId, adId, userId, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(named<ChatQualifiers.ConversationQualifier>()), Laquesis.isFlagEnabled("OEU2U-309"), Laquesis.isFlagEnabled("OEU2U-350"))
            }
            viewModel {
                ChatFormViewModel(get(), get(), get(), get(named<ChatQualifiers.ConversationQualifier>()))
            }
            // isArchived is nullable, so callers may pass null, and null becomes false before it
            // reaches the view model.
            viewModel { (isArchived: Boolean?) ->
                MyConversationsViewModel(get(), get(), get(), get(), get(named<ChatQualifiers.MyConversationsQualifier>()), isArchived ?: false)
            }
            viewModel {
                AttachCvViewModel(get(), get())
            }
            factory { (listener: MyConversationsAdapter.Listener) ->
                MyConversationsAdapter(listener, get(named<ChatQualifiers.MyConversationsQualifier>()))
            }
            // The boundary callback gets the caller's CoroutineScope, passed in at injection time,
            // rather than a scope owned by this module. It is paired with the my-conversations
            // settings provider.
            factory { (scope: CoroutineScope) ->
                MyConversationsBoundaryCallback(scope, get(), get(), get(), get(), get(), get(named<ChatQualifiers.MyConversationsQualifier>()))
            }
            // The shared "HTTP_REST_API" client is copied with newBuilder, so building this
            // service leaves that client unchanged. This is the only one of the three services
            // that registers ChatCallAdapterFactory; the other two use Retrofit's default call
            // adapters.
            single {
                val okHttpBuilder = get<OkHttpClient>(named("HTTP_REST_API")).newBuilder()
                val retrofit = Retrofit.Builder()
                    .baseUrl(get<String>(named("BASE_REST_API_URL")))
                    .addConverterFactory(get(named("CHAT_KOTLIN_CONVERTER_FACTORY")))
                    .client(okHttpBuilder.build())
                    .addCallAdapterFactory(ChatCallAdapterFactory.create())
                    .build()
                retrofit.create(ChatApiService::class.java)
            }
            single {
                // by inject delays resolving ChatEnvironment until first use. That first use is
                // the baseUrl read during singleton creation, and the interceptor then reuses the
                // same instance for every request.
                val chatEnvironment by inject<ChatEnvironment>()
                val okHttpBuilder = get<OkHttpClient>(named("HTTP_REST_API")).newBuilder()
                // Adds the site code and API version headers to every request
                okHttpBuilder.a(Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    requestBuilder.a("X-Site-Code", chatEnvironment.siteCode)
                    // The API version is fixed at "1" for every request made through
                    // NewChatService.
                    requestBuilder.a("X-Api-Version", "1")
                    chain.proceed(requestBuilder.build())
                })
                val retrofit = Retrofit.Builder()
                    .baseUrl(chatEnvironment.newChatUrl)
                    .addConverterFactory(get(named("CHAT_KOTLIN_CONVERTER_FACTORY")))
                    .client(okHttpBuilder.build())
                    .build()
                retrofit.create(NewChatService::class.java)
            }
            single {
                val chatEnvironment by inject<ChatEnvironment>()
                // This client starts from a fresh OkHttpClient.Builder instead of copying
                // "HTTP_REST_API". It therefore carries none of that client's configuration, only
                // what is added below.
                val okHttpBuilder = OkHttpClient.Builder()
                // Adds the site code and user agent headers to every request
                okHttpBuilder.a(Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    requestBuilder.a("X-Site-Code", chatEnvironment.siteCode)
                    // The UserAgentProvider lookup sits inside the interceptor, so get runs on
                    // every request rather than once when the client is built.
                    requestBuilder.a("User-Agent", get<UserAgentProvider>(named("user_agent")).userAgent)
                    chain.proceed(requestBuilder.build())
                })
                // ApolloTokenRepository receives NewChatService through get(), so creating
                // ApolloService forces the NewChatService singleton above to be created first.
                okHttpBuilder.a(ApolloAuthInterceptor(ApolloTokenRepository(newChatService = get(), userSession = get())))
                val retrofit = Retrofit.Builder()
                    .baseUrl(chatEnvironment.apolloUrl)
                    .addConverterFactory(get(named("CHAT_KOTLIN_CONVERTER_FACTORY")))
                    .client(okHttpBuilder.build())
                    .build()
                retrofit.create(ApolloService::class.java)
            }
            factory {
                FraudDetectionController(Laquesis.isFlagEnabled("OEU2U-270"), Laquesis.isFlagEnabled("OEU2U-353"), get(), get())
            }
            factory {
                ChatLinksController(Laquesis.isFlagEnabled("OEU2U-228"), Laquesis.isFlagEnabled("OEU2U-500"))
            }
            // Being a factory, each service that resolves it gets its own Json instance.
            // ignoreUnknownKeys and isLenient let responses with extra fields or loosely formatted
            // JSON still parse. encodeDefaults = false omits properties left at their default
            // values from encoded bodies. classDiscriminator = "type" names the JSON field that
            // selects the subclass for polymorphic models.
            factory<Converter.Factory>(named("CHAT_KOTLIN_CONVERTER_FACTORY")) {
                Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    encodeDefaults = false
                    classDiscriminator = "type"
                }.asConverterFactory("application/json".toMediaType())
            }
            // As a singleton, every get() of ChatWebSocketListener returns the same instance for
            // the module's lifetime.
            single { ChatWebSocketListener(get()) }
            // The binding is registered under the ChatWebSocketService interface, so callers must
            // request that type. A request for ChatWebSocketServiceImpl itself matches no
            // definition here.
            single<ChatWebSocketService> {
                ChatWebSocketServiceImpl(get(), get(), get(), get(), get(), get())
            }
            // Each Room database is one shared instance stored in its own file,
            // "myConversations.db" or "unsentMessages.db". The first get() supplies the builder's
            // context argument.
            single {
                Room.databaseBuilder(get(), MyConversationsDb::class.java, "myConversations.db").e().build()
            }
            single {
                Room.databaseBuilder(get(), UndeliveredMessagesDb::class.java, "unsentMessages.db").e().build()
            }
            // The DAOs are singletons taken from the database singletons, so resolving a DAO first
            // builds its database if that hasn't happened yet.
            single { get<MyConversationsDb>().myConversationsDao() }
            single { get<UndeliveredMessagesDb>().undeliveredMessagesDao() }
        }
    }
}
