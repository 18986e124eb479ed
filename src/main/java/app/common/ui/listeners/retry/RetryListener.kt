package app.common.ui.listeners.retry

/**
 * Told when the user asks to try a failed load again.
 */
interface RetryListener {
    fun retry()
}
