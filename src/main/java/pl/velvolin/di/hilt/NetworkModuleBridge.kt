/*
 * Builds a Koin module whose definitions all delegate to a Hilt entry point, so Koin consumers
 * receive objects from Hilt's singleton component. The entry point is looked up once, when
 * getModule runs. Each Koin lambda calls its accessor only when that definition is first resolved
 * (single) or on every resolution (factory). The Hilt singleton component must be reachable from
 * the given context when getModule is called.
 */
package pl.velvolin.di.hilt

import android.content.Context
import com.norravia.common.network.UserAgentProvider
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import pl.norravia.oauth.OAuthProvider
import pl.velvolin.logic.connection.services.oauth.OAuthHeaderInterceptor
import pl.velvolin.logic.connection.services.oauth.OAuthInterceptor
import pl.velvolin.logic.connection.services.oauth.OAuthService
import retrofit2.Converter

/**
 * Bridge module for network components.
 *
 * Exposes the Hilt-provided network dependencies to Koin through an entry point.
 */
@Suppress("TooManyFunctions")
object NetworkModuleBridge {

    fun getModule(context: Context): Module {
        // Get all dependencies from Hilt via EntryPoint
        val bridge = EntryPoints.get(
            context,
            NetworkEntryPoint::class.java
        )

        return module {
            // OkHttpClient
            single<OkHttpClient>(named("HTTP_OAUTH")) { bridge.oAuthClient }
            single<OkHttpClient>(named("HTTP_REST_API")) { bridge.restApiClient }

            // HttpLoggingInterceptor (nullable)
            single<HttpLoggingInterceptor?> { bridge.loggingInterceptor }

            // Converter Factory
            single<Converter.Factory>(named("KOTLIN_CONVERTER_FACTORY")) {
                bridge.jsonConverterFactory
            }

            // Base URLs
            single<String>(named("BASE_OAUTH_URL")) { bridge.getOAuthBaseUrl() }
            // Here a factory is used rather than a single, so each Koin lookup goes back to Hilt;
            // the Hilt binding is @Singleton, so the string is the same each time.
            factory<String>(named("BASE_REST_API_URL")) { bridge.getRestApiUrl() }

            // OAuth Service
            single<OAuthService> { bridge.oAuthService }

            // Interceptors and Authorization
            single<Authenticator> { bridge.exchangeAuthorization }
            // Registered with a nullable type, so consumers must request OAuthInterceptor? to
            // match this definition.
            single<OAuthInterceptor?> { bridge.getOAuthTokenStore() }
            single<OAuthProvider> { bridge.oAuthProvider }
            // The definition type is inferred from the accessor, so it is registered as
            // OAuthHeaderInterceptor.
            single { bridge.oAuthController }

            // Network Config
            factory<UserAgentProvider>(named("user_agent")) { bridge.getUserAgent() }

            // Other dependencies
            factory<String>(named("ACCEPT_LANGUAGE")) { bridge.getAcceptLanguage() }
            factory<Interceptor>(named("AUTH_HEADER_INTERCEPTOR")) { bridge.getAuthHeaderInterceptor() }
        }
    }

    /**
     * Each accessor's type and qualifier must match a Hilt binding, and Hilt checks this at
     * compile time. Unannotated members resolve the unqualified binding of their type.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NetworkEntryPoint {
        // OkHttpClients
        val oAuthClient: OkHttpClient
        val restApiClient: OkHttpClient

        // Logging
        val loggingInterceptor: HttpLoggingInterceptor?

        // Converter
        val jsonConverterFactory: Converter.Factory

        // URLs
        @BaseOAuthUrl
        fun getOAuthBaseUrl(): String
        /**
         * Without these qualifiers, both String accessors would ask for an unqualified String
         * binding.
         */
        @BaseRestApiUrl
        fun getRestApiUrl(): String

        // OAuth Service
        val oAuthService: OAuthService

        // Interceptors
        val exchangeAuthorization: Authenticator
        fun getOAuthTokenStore(): OAuthInterceptor?
        val oAuthProvider: OAuthProvider
        val oAuthController: OAuthHeaderInterceptor

        // Config
        @UserAgent fun getUserAgent(): UserAgentProvider

        // Other
        @AcceptLanguage fun getAcceptLanguage(): String
        @AuthHeaderInterceptor fun getAuthHeaderInterceptor(): Interceptor
    }
}
