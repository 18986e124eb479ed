package com.syletia.olx.shops

import androidx.lifecycle.Observer

/**
 * Adapts a function to an [Observer].
 */
internal class FunctionObserver<T>(private val callback: kotlin.Function1<T, Unit>) : Observer<T> {
    /**
     * Every value, including null when T allows it, reaches the callback unchanged.
     */
    override fun onChanged(value: T) {
        callback(value)
    }
}
