package pl.velvolin.features.safedeal.domain.service

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Lets a service method return its body directly: the call runs on the calling thread; a failed answer throws. */
class SyncCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) == Call::class.java) return null
        return object : CallAdapter<Any, Any?> {
            override fun responseType(): Type = returnType
            override fun adapt(call: Call<Any>): Any? {
                val response = call.execute()
                if (!response.isSuccessful) throw HttpException(response)
                return response.body()
            }
        }
    }
}
