/*
 * Supplies the app-wide network objects to Hilt as singletons: two OkHttpClient instances, a
 * shared JSON converter, the OAuth Retrofit service, base URLs, user-agent, logging and
 * authorization interceptors. The network section of AppConfig feeds every builder here. The OAuth
 * client, OAuth base URL, converter and optional logging interceptor combine into OAuthService.
 * The Authenticator built from OAuthHeaderInterceptor goes into the REST client, so the two
 * clients are configured separately although both are OkHttpClient.
 */
package pl.velvolin.di.hilt

import android.content.Context
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.norravia.common.network.UserAgentProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.velvolin.config.AppConfig
import pl.velvolin.logic.connection.adapter.SynchronousCallAdapterFactory
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor
import pl.velvolin.logic.connection.services.oauth.OAuthModuleBuilder
import pl.velvolin.logic.connection.services.oauth.OAuthService
import pl.velvolin.logic.connection.services.restapi.RestApiClientBuilder
import pl.velvolin.logic.network.TokenAuthenticator
import pl.velvolin.logic.network.interceptor.AuthorizationHeaderInterceptor
import pl.velvolin.logic.network.url.UrlBuilder
import retrofit2.Converter
import retrofit2.Retrofit

@Suppress("TooManyFunctions")
@Module
@InstallIn(SingletonComponent::class)
interface NetworkModule {
    companion object {
        @Named("OAuthClient")
        @Provides
        @Singleton
        fun provideOAuthClient(
            appConfig: AppConfig,
            @ApplicationContext context: Context
        ): OkHttpClient {
            return OAuthModuleBuilder(context, appConfig.config.network)
                .buildClient()
        }

        @Provides
        @Singleton
        fun provideRestApiClient(
            @ApplicationContext context: Context,
            config: AppConfig,
            exchangeAuthorization: Authenticator
        ): OkHttpClient {
            // The Authenticator comes from provideExchangeAuthorization, so OkHttp hands
            // authentication challenges on this client's responses to TokenAuthenticator.
            return RestApiClientBuilder(context, config, exchangeAuthorization)
                .buildClient()
        }

        @Provides
        @Singleton
        fun provideJsonConverterFactory(): Converter.Factory {
            // One Converter.Factory binding is shared by every Retrofit instance that injects it.
            // isLenient accepts relaxed JSON syntax, and ignoreUnknownKeys stops extra server
            // fields from failing decoding.
            @OptIn(ExperimentalSerializationApi::class)
            return Json {
                isLenient = true
                ignoreUnknownKeys = true
            }.asConverterFactory(
                "application/json".toMediaType()
            )
        }

        @Provides
        @Singleton
        fun provideOAuthService(
            @BaseOAuthUrl baseUrl: String,
            @Named("OAuthClient") client: OkHttpClient,
            converterFactory: Converter.Factory,
            interceptor: HttpLoggingInterceptor?
        ): OAuthService {
            // newBuilder derives a client that shares the singleton's connection pool and
            // dispatcher. The logging interceptor therefore lands only on the client used by
            // OAuthService, not on the @Named("OAuthClient") singleton.
            val clientBuilder = client.newBuilder()
            // The interceptor is null outside debug builds, so release builds add nothing.
            if (interceptor != null) {
                clientBuilder.interceptors().add(interceptor)
            }
            // Retrofit rejects a base URL whose path does not end in "/", and the path passed to
            // UrlBuilder for this URL ends in one.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(SynchronousCallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(OAuthService::class.java)
        }

        /**
         * Singleton scope means userAgent() is called once and the same provider is reused.
         */
        @UserAgent
        @Provides
        @Singleton
        fun provideNetworkConfig(appConfig: AppConfig): UserAgentProvider = appConfig.config.network.userAgent()

        @BaseOAuthUrl
        @Provides
        @Singleton
        fun provideOAuthBaseUrl(appConfig: AppConfig): String {
            // Both base URLs share the host from baseUrl() and differ only in their path segment.
            return UrlBuilder(appConfig.config.network.baseUrl(), "api/open/oauth/")
                .build()
        }

        @BaseRestApiUrl
        @Provides
        @Singleton
        fun provideRestApiBaseUrl(appConfig: AppConfig): String {
            return UrlBuilder(appConfig.config.network.baseUrl(), "api/v1/")
                .build()
        }

        /**
         * Logging http interceptor, provided only when the application is in debug mode.
         */
        @Provides
        @Singleton
        fun provideLoggingInterceptor(@Debug isDebugBuild: Boolean): HttpLoggingInterceptor? {
            // Level BODY logs request and response headers and full bodies.
            return if (isDebugBuild) {
                HttpLoggingInterceptor(HttpLogger()).apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }
            } else {
                null
            }
        }

        @AuthHeaderInterceptor
        @Provides
        @Singleton
        fun provideAuthHeaderInterceptor(appConfig: AppConfig): Interceptor {
            return AuthorizationHeaderInterceptor(appConfig.config.network)
        }

        @Provides
        @Singleton
        fun provideExchangeAuthorization(
            oAuthController: OAuthHeaderInterceptor,
            appConfig: AppConfig
        ): Authenticator {
            // The Authenticator wraps the OAuthHeaderInterceptor binding together with the network
            // config, and the REST client uses it.
            return TokenAuthenticator(oAuthController, appConfig.config.network)
        }

        @AcceptLanguage
        @Provides
        fun provideAcceptLanguage(appConfig: AppConfig): String {
            return appConfig.config.network.acceptLanguage()
        }
    }
}
