/*
 * Declares the Koin definitions the app adds to its Hilt bridges, and starts Koin with them.
 * start() stops any running Koin, then loads the two bridge modules followed by the nine module
 * functions here. single gives one shared instance per Koin start, factory a new one per lookup,
 * and viewModel one per owner. Named values such as BASE_REST_API_URL and HTTP_REST_API, and
 * AppConfig, are not declared in these nine modules, so they have to come from the bridges. Koin
 * looks them up when a definition is first built.
 */
package pl.velvolin.application

import android.app.Application
import android.content.Context
import com.garletor.torg.R
import androidx.fragment.app.FragmentManager
import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager
import com.norravia.common.util.Tracker
import dagger.hilt.EntryPoints
import com.norravia.common.domain.AppCoroutineDispatchers
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import common.i18n.symbols.I18nSymbols
import java.util.Locale
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import pl.velvolin.features.safedeal.domain.service.DeliveryService
import pl.velvolin.features.safedeal.ui.buyer.payment.UserCardsViewModel
import pl.velvolin.features.safedeal.ui.seller.accept.TransactionAcceptViewModel
import pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedViewModel
import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.DeliveryDetailsViewModel
import pl.velvolin.features.safedeal.ui.buyer.deliveryprovider.ShippingMethodsFetcher
import pl.velvolin.features.safedeal.domain.service.SyncCallAdapterFactory
import pl.velvolin.features.safedeal.ui.transaction.pendingtransaction.UnnotifiedPendingTransactionUseCase
import retrofit2.Retrofit
import com.norravia.common.misc.sellerreputation.feedback.FeedbackService
import com.norravia.sellerreputation.feedback.ui.CollectFeedbackViewModel
import com.norravia.sellerreputation.feedback.usecase.PendingFeedbackUseCase
import com.norravia.sellerreputation.feedback.usecase.PostFeedbackUseCase
import com.norravia.yandexmaps.usermap.fragments.MapCameraViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import com.norravia.common.misc.sellerreputation.ratings.usecase.RatingUseCase
import com.norravia.common.misc.sellerreputation.ratings.usecase.ServerRatingUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import pl.velvolin.app.startup.helper.ConfigurationPreference
import pl.velvolin.app.userads.domain.UserAdsViewModel
import pl.velvolin.helpers.managers.UserManager
import pl.velvolin.sellerreputation.feedback.FeedbackController
import pl.velvolin.sellerreputation.ratings.RatingController
import pl.velvolin.sellerreputation.ratings.RatingViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import androidx.lifecycle.Lifecycle
import com.norravia.common.util.ErrorReporter
import com.syletia.olx.jobs.JobsAdViewModel
import com.syletia.olx.jobs.usecases.GetAdViewCountUseCase
import com.syletia.olx.jobs.usecases.GetUserProfileUseCase
import pl.velvolin.app.ad.AdPhoneViewModel
import pl.velvolin.config.AppConfigProvider
import pl.velvolin.data.adverts.AdTargeting
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.managers.ContactOptionsProvider
import pl.velvolin.sellerreputation.badges.BadgesController
import pl.velvolin.sellerreputation.badges.ui.BadgesViewModel
import com.syletia.chat.form.ChatFormViewModel
import com.syletia.chat.network.ChatCallAdapterFactory
import pl.velvolin.app.chat.attachments.FileUploadUseCase
import pl.velvolin.app.chat.di.FileUploadUseCaseDefinition
import pl.velvolin.app.chat.data.api.ChatApiService
import pl.velvolin.app.chat.domain.viewmodel.MyConversationsViewModel
import pl.velvolin.delivery.DeliveryType
import pl.velvolin.adapters.adverts.AdsAdapter
import pl.velvolin.app.baxterads.BaxterSlotTracker
import pl.velvolin.data.bus.CurrentAdsController
import pl.velvolin.data.category.cmt.domain.GetPromoCategoriesUseCase
import pl.velvolin.util.ActivityLifecycleHelper
import pl.velvolin.di.hilt.AdsModuleBridge
import pl.velvolin.di.hilt.MainModuleBridge
import pl.velvolin.config.AppConfig
import pl.velvolin.di.hilt.NetworkModuleBridge
import pl.velvolin.logic.connection.adapter.SynchronousCallAdapterFactory
import pl.velvolin.logic.connection.services.restapi.RestApiService
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor
import pl.velvolin.settings.api.SettingsApi
import pl.velvolin.settings.notifications.mail.ChangeMailNotificationsUseCase
import pl.velvolin.settings.notifications.mail.GetMailNotificationsUseCase
import pl.velvolin.settings.notifications.mail.MailNotificationViewModel
import pl.velvolin.settings.notifications.sms.ChangeSmsNotificationUseCase
import pl.velvolin.settings.notifications.sms.GetSmsNumberUseCase
import pl.velvolin.settings.notifications.sms.RemoveSmsNotificationsUseCase
import pl.velvolin.settings.notifications.sms.SmsNotificationsViewModel
import pl.velvolin.util.friendlylinks.FriendlyLinksResolverUseCase
import retrofit2.Converter

/**
 * The app's Koin modules: the two Hilt bridges and the definitions that the app itself injects.
 */
object AppModules {

    @JvmStatic
    fun appModule(): Module = module {
        // Every unqualified SharedPreferences lookup gets this one private app_preferences file.
        single { androidContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE) }
        // Read once from resources; RatingViewModel and FeedbackController take it by the
        // brand_name qualifier.
        single(named("brand_name")) { androidContext().getString(R.string.brand_name) }
        // Retrofit rejects a base URL whose path does not end in a slash, so BASE_REST_API_URL
        // must end with one. The converter factory comes from the KOTLIN_CONVERTER_FACTORY name,
        // which none of these nine modules declares.
        single<RestApiService> {
            Retrofit.Builder()
                .baseUrl(get<String>(named("BASE_REST_API_URL")))
                .client(get<OkHttpClient>(named("HTTP_REST_API")))
                .addConverterFactory(get<Converter.Factory>(named("KOTLIN_CONVERTER_FACTORY")))
                .addCallAdapterFactory(SynchronousCallAdapterFactory.create())
                .build()
                .create(RestApiService::class.java)
        }
        factory { GetPromoCategoriesUseCase(get()) }
        factory { FriendlyLinksResolverUseCase(get()) }
    }

    /** The ad pager, the list it is handed and the activities' lifecycle helper. */
    @JvmStatic
    fun adsModule(): Module = module {
        // Callers pass the fragment manager, ad list and total, in that order, through
        // parametersOf; each lookup builds a new adapter.
        factory { (fm: FragmentManager, ads: List<Ad>, total: Int) -> AdsAdapter(fm, ads, total) }
        // One CurrentAdsController and one ActivityLifecycleHelper serve every injection point for
        // the life of this Koin.
        single { CurrentAdsController() }
        single { ActivityLifecycleHelper() }
    }

    /** The app's tracker for the search bar; ad targeting and the ad slot counter of the lists. */
    @JvmStatic
    fun searchModule(): Module = module {
        // Fetched from the Hilt graph through the AdsModuleBridge entry point when first needed,
        // then kept as a Koin single.
        single<Tracker> { EntryPoints.get(androidContext(), AdsModuleBridge.Dependencies::class.java).getTracker() }
        single { AdTargeting(get()) }
        single { BaxterSlotTracker(get()) }
        // This is the unqualified BaxterAdManager. The lifecycle-bound ones from jobsAdModule live
        // under the BAXTER_MANAGER_AD name, so lookups of the two never meet.
        single { BaxterAdManager() }
    }

    @JvmStatic
    fun start(application: Application) {
        // One Koin per application instance: a host that creates the application again in the
        // same process (Robolectric does, once per test) replaces the previous one.
        stopKoin()
        startKoin {
            androidContext(application)
            // The bridge modules load first; the app modules read from them, for example the REST
            // base URL and client.
            modules(
                MainModuleBridge.createModule(application),
                NetworkModuleBridge.getModule(application),
                appModule(),
                adsModule(),
                searchModule(),
                dataModule(),
                chatModule(),
                fragmentsModule(),
                jobsAdModule(),
                safeDealModule(),
                userAdsModule()
            )
        }
    }

    /**
     * Definitions that the data classes inject: price text in the app's language.
     */
    @JvmStatic
    fun dataModule(): Module = module {
        // Built once, from the cmt_language and currency_symbol resources as they are at the first
        // lookup.
        single { common.i18n.symbols.I18nSymbols(java.util.Locale(androidContext().getString(R.string.cmt_language)), androidContext().getString(R.string.currency_symbol)) }
    }

    /** The chat: its API, view models and use cases, and the site's delivery type its tips follow. */
    @JvmStatic
    fun chatModule(): Module = module {
        // FileUploadUseCaseDefinition serves as the definition itself and runs on each lookup.
        factory<FileUploadUseCase>(definition = FileUploadUseCaseDefinition)
        viewModel { ChatFormViewModel(get(), get()) }
        // The list's owner passes whether it shows the archived conversations; without it the
        // others are shown.
        viewModel { params -> MyConversationsViewModel(get(), params.getOrNull(Boolean::class) ?: false) }
        // Builds the chat service with the same base URL and a client made by newBuilder from the
        // shared one. The new client keeps the shared one's interceptors and connection pool, plus
        // the chat converter and ChatCallAdapterFactory.
        single {
            Retrofit.Builder()
                .baseUrl(get<String>(named("BASE_REST_API_URL")))
                .addConverterFactory(get(named("CHAT_KOTLIN_CONVERTER_FACTORY")))
                .client(get<OkHttpClient>(named("HTTP_REST_API")).newBuilder().build())
                .addCallAdapterFactory(ChatCallAdapterFactory.create())
                .build()
                .create(ChatApiService::class.java)
        }
        // Creates a new Json per lookup: unknown keys are skipped, parsing is lenient, default
        // values are left out when encoding, and the polymorphic subtype is read from the type
        // field.
        factory<Converter.Factory>(named("CHAT_KOTLIN_CONVERTER_FACTORY")) {
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                encodeDefaults = false
                classDiscriminator = "type"
            }.asConverterFactory("application/json".toMediaType())
        }
        // valueOf throws IllegalArgumentException unless the delivery_type string matches an enum
        // constant's name exactly, case included.
        single(named("delivery_type")) { DeliveryType.valueOf(androidContext().getString(R.string.delivery_type)) }
    }

    /**
     * Definitions that the fragments and settings screens inject: the settings use cases against
     * the marketplace server, with the signed-in user's token, and their view models.
     */
    @JvmStatic
    fun fragmentsModule(): Module = module {
        // One dispatcher pair for the app: IO for background work, Main for the UI.
        single { AppCoroutineDispatchers(Dispatchers.IO, Dispatchers.Main) }
        // SettingsApi gets its own OkHttpClient, not the shared HTTP_REST_API one. The OAuth
        // header interceptor is its only interceptor, and the base URL comes from AppConfig.
        single { SettingsApi(OkHttpClient.Builder().addInterceptor(get<OAuthHeaderInterceptor>()).build(), get<AppConfig>().baseUrl) }
        factory { GetSmsNumberUseCase() }
        factory { ChangeSmsNotificationUseCase() }
        factory { RemoveSmsNotificationsUseCase() }
        factory { GetMailNotificationsUseCase() }
        factory { ChangeMailNotificationsUseCase(get()) }
        viewModel { SmsNotificationsViewModel(get(), get(), get(), get()) }
        viewModel { MailNotificationViewModel(get(), get(), get()) }
    }

    /**
     * Definitions of the job ad page: its view models, use cases and collaborators, the ad manager
     * of its ad slot and the flags its controllers start from.
     */
    @JvmStatic
    fun jobsAdModule(): Module = module {
        factory { GetUserProfileUseCase() }
        factory { GetAdViewCountUseCase() }
        // The caller supplies the Ad through parametersOf; the other three arguments are resolved
        // by type.
        viewModel { (ad: Ad) -> JobsAdViewModel(ad, get(), get(), get()) }
        viewModel { AdPhoneViewModel() }
        viewModel { BadgesViewModel() }
        single { BadgesController(androidContext().resources.getBoolean(R.bool.badges_enabled)) }
        single { ErrorReporter() }
        single { ContactOptionsProvider(androidContext()) }
        single { AppConfigProvider }
        // The cast requires generatedComponent() to be a TablicaApplicationComponent; otherwise it
        // throws ClassCastException at first lookup.
        single { (TablicaApplication.getInstance().generatedComponent() as TablicaApplicationComponent).getObservedAdsManager() }
        // Each lookup with a Lifecycle parameter builds a new BaxterAdManager for that lifecycle.
        factory(named("BAXTER_MANAGER_AD")) { (lifecycle: Lifecycle) -> BaxterAdManager(lifecycle) }
        // These four names are factories returning false, so every lookup yields false, whatever
        // an earlier holder did with its value.
        factory(named("isRecommendedAdViewPrepared")) { false }
        factory(named("isRecommendedAdJobsViewPrepared")) { false }
        factory(named("isViewsCountFetched")) { false }
        factory(named("isAdPageWasTracked")) { false }
    }

    /** Safe deal, seller reputation and the user-object map. */
    @JvmStatic
    fun safeDealModule(): Module = module {
        viewModel { MapCameraViewModel() }
        // DeliveryService is built once, with its own Json that skips unknown keys and with
        // SyncCallAdapterFactory.
        single<DeliveryService> {
            Retrofit.Builder().baseUrl(get<String>(named("BASE_REST_API_URL"))).client(get(named("HTTP_REST_API")))
                .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
                .addCallAdapterFactory(SyncCallAdapterFactory())
                .build().create(DeliveryService::class.java)
        }
        factory { UnnotifiedPendingTransactionUseCase(androidContext(), get()) }
        factory { ShippingMethodsFetcher(get()) }
        viewModel { DeliveryDetailsViewModel(get(), get()) }
        viewModel { TransactionAcceptViewModel(get()) }
        viewModel { UserCardsViewModel() }
        viewModel { TransactionCompletedViewModel(get()) }
        // The feedback service and the two use cases after it are rebuilt on each lookup from the
        // shared REST client and base URL, taken by name.
        factory { FeedbackService(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
        factory { PostFeedbackUseCase(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
        factory { PendingFeedbackUseCase(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
        // The app's feedback flow is the simple one (no detailed questions), with the pending list on.
        viewModel { p -> CollectFeedbackViewModel(p[0], p[1], p[2], p[3], false, true, p[4], get(), get(), get(), get()) }
        // Bound under the RatingUseCase interface only, so injection points must ask for that
        // type, not for ServerRatingUseCase.
        factory<RatingUseCase> { ServerRatingUseCase(get(named("HTTP_REST_API")), get(named("BASE_REST_API_URL"))) }
    }

    /** A user's ads with the seller's profile: its view models, the seller's rating and feedback, the flags it reads. */
    @JvmStatic
    fun userAdsModule(): Module = module {
        // androidApplication() returns the Application that Koin was started with, which
        // AndroidViewModel requires.
        viewModel { UserAdsViewModel(androidApplication()) }
        // The rating view model takes one argument by type, the site's country code from
        // AppConfig, and the brand_name string from appModule.
        viewModel { RatingViewModel(get(), get<AppConfig>().site().countryCode(), get(named("brand_name"))) }
        // Like badges_enabled, the ratings_enabled and feedback_enabled flags are read once, when
        // their controllers are first built.
        single { RatingController(androidContext().resources.getBoolean(R.bool.ratings_enabled)) }
        single {
            FeedbackController(androidContext().resources.getBoolean(R.bool.feedback_enabled), get(), get(named("brand_name")),
                get<AppConfig>().site().countryCode())
        }
        // A factory, not a single: each lookup reads feedTheDogsUserId anew, so a value stored
        // after start-up reaches later lookups.
        factory(named("feedTheDogUserId")) { ConfigurationPreference.feedTheDogsUserId }
        // Likewise, each lookup reads the login state at that moment; a value injected earlier is
        // not updated.
        factory(named("loggedIn")) { UserManager.isLoggedIn() }
    }
}
