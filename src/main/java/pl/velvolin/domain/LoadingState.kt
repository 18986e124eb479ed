package pl.velvolin.domain

/**
 * A request under way, or finished with its result.
 */
sealed class LoadingState<out T> {
    object Loading : LoadingState<Nothing>()
    class Finished<out T>(val result: T) : LoadingState<T>()
}
