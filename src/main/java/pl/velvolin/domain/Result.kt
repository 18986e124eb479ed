package pl.velvolin.domain

/**
 * The outcome of a use case: its data, or the exception that stopped it.
 */
sealed class Result<out T> {
    class Success<out T>(val data: T) : Result<T>()
    class Failure(val exception: Exception) : Result<Nothing>()
}
