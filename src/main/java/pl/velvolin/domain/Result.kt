package pl.velvolin.domain

/**
 * The outcome of a use case or request: its data, or the error that stopped it (a Failure with
 * its exception).
 */
sealed class Result<out T> {
    class Success<out T>(val data: T) : Result<T>()
    sealed class Error(val error: Throwable) : Result<Nothing>()
    class Failure(val exception: Exception) : Error(exception)
}
