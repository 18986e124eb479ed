package com.norravia.common.util

/**
 * A value that observers handle once: after it is taken, getContentIfNotHandled gives null.
 */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(markHandled: Boolean = true): T? {
        if (handled) {
            return null
        }
        handled = markHandled
        return content
    }
}
