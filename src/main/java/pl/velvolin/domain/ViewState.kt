package pl.velvolin.domain

/**
 * What a screen shows of a request: that it runs, or its result.
 */
sealed class ViewState<out T> {
    class Loading<out T> : ViewState<T>()
    class Completed<out T>(val result: Result<T>) : ViewState<T>()
}
