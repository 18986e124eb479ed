/*
 * Builds a new OkHttp client on each invocation, limited to HTTP/1.1, with a 50,000,000-byte
 * cache, 30-second connect and read timeouts and the header interceptor. It sets no authenticator,
 * so 401 responses reach the caller unchanged.
 */
package pl.velvolin.features.safedeal.domain.provider

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

private class HttpClientProviderImageClient(
    private val cacheDirectory: File,
    private val headerInterceptor: Interceptor
) : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .cache(Cache(cacheDirectory, 50000000L))
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor)
            .build()
    }
}
