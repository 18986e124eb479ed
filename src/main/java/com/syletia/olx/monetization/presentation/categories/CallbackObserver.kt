/*
 * Adapts a lambda into a LiveData Observer, handing it every changed value.
 */
package com.syletia.olx.monetization.presentation.categories

import androidx.lifecycle.Observer

internal class CallbackObserver(
  private val callback: ((Any?) -> Any?)
) : Observer<Any?> {
  override fun onChanged(it: Any?) {
    callback.invoke(it)
  }
}
