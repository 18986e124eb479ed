package com.norravia.common.util

import android.util.Log

/**
 * Reports errors the app recovers from; they go to the log.
 */
class ErrorReporter {
    fun report(error: Throwable) {
        Log.w("ErrorReporter", error)
    }
}
