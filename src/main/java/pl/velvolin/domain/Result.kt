package pl.velvolin.domain

/**
 * The data a request gave, or its error.
 */
sealed class Result<out T> {
    class Success<out T>(val data: T) : Result<T>()
    class Error(val error: Throwable) : Result<Nothing>()
}
