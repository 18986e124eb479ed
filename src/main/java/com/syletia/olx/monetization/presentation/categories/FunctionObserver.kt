/*
 * Forwards each observed LiveData value to a lambda and ignores whatever it returns.
 */
package com.syletia.olx.monetization.presentation.categories

import androidx.lifecycle.Observer

internal class FunctionObserver(
  private val callback: ((Any?) -> Any?)
) : Observer<Any?> {
  override fun onChanged(it: Any?) {
    callback.invoke(it)
  }
}
