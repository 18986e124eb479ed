/*
 * Adapts a lambda into a LiveData Observer by passing each new value straight to it.
 */
package com.syletia.olx.monetization.presentation.variants

import androidx.lifecycle.Observer

internal class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(data: T) {
        callback.invoke(data)
    }
}
