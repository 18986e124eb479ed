package pl.velvolin.logic.connection.adapter

import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Runs each call on the calling thread and returns its body. A failed connection or an HTTP error
 * throws [AdapterError], which carries the error body.
 */
class SynchronousCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) == Call::class.java) return null
        return object : CallAdapter<Any, Any?> {
            override fun responseType(): Type = returnType

            override fun adapt(call: Call<Any>): Any? {
                val response = try {
                    call.execute()
                } catch (e: IOException) {
                    throw AdapterError(e.message, e, null)
                }
                if (!response.isSuccessful) {
                    throw AdapterError("HTTP " + response.code(), null, response.errorBody()?.string())
                }
                return response.body()
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(): CallAdapter.Factory = SynchronousCallAdapterFactory()
    }
}
