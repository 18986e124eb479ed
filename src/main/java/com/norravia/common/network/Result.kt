package com.norravia.common.network

/**
 * Outcome of a call to the REST API: its data, no content, or an error.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    object Empty : Result<Nothing>()
    sealed class Error : Result<Nothing>() {
        data class Message(val message: String) : Error()
        data class Api(val error: ApiError) : Error()
        data class Failure(val exception: Exception) : Error()
    }
}
