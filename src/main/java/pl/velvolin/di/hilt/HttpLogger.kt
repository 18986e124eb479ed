package pl.velvolin.di.hilt

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes HTTP logs to logcat.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("HTTP", message)
    }
}
