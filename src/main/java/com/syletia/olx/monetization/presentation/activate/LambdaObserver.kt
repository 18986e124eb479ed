/*
 * Adapts a function into an Observer that forwards each changed value and ignores the function's
 * return.
 */
package com.syletia.olx.monetization.presentation.activate

import androidx.lifecycle.Observer

internal class LambdaObserver(private val callback: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
