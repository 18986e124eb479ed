/*
 * Wraps a plain callback as a LiveData Observer, forwarding each emitted value to it unchanged.
 */
package com.syletia.olx.monetization.presentation.variants

import androidx.lifecycle.Observer

internal class CallbackObserverWrapper<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(data: T) {
        callback.invoke(data)
    }
}
