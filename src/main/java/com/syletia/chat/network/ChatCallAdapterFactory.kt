package com.syletia.chat.network

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Lets the chat API's blocking methods return their body directly: the call runs on the caller's
 * thread, and an answer other than 2xx throws HttpException. Calls and suspend methods are left to
 * Retrofit's own adapters.
 */
class ChatCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) == Call::class.java) {
            return null
        }
        return object : CallAdapter<Any?, Any?> {
            override fun responseType(): Type = returnType

            override fun adapt(call: Call<Any?>): Any? {
                val response = call.execute()
                if (!response.isSuccessful) {
                    throw HttpException(response)
                }
                return response.body()
            }
        }
    }

    companion object {
        fun create(): CallAdapter.Factory = ChatCallAdapterFactory()
    }
}
