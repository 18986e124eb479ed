/*
 * Builds a new OkHttp client on each invocation, limited to HTTP/1.1, with the header interceptor,
 * a 50,000,000-byte disk cache in the given directory, and 30-second connect and read timeouts.
 */
package pl.velvolin.features.safedeal.domain.provider

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

private class HttpClientProviderClient(
    private val headerInterceptor: Interceptor,
    private val exchangeAuthorization: Authenticator,
    private val cacheDirectory: File
) : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        // OkHttp asks the authenticator for new credentials when the server answers 401.
        return OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .addInterceptor(headerInterceptor)
            .authenticator(exchangeAuthorization)
            .cache(Cache(cacheDirectory, 50000000L))
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
    }
}
