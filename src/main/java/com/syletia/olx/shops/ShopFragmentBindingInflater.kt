/*
 * A stateless singleton function that inflates a ShopFragmentBinding, passing the inflater, the
 * nullable parent and the attach flag straight to the binding's inflate method.
 */
package com.syletia.olx.shops

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norravia.cee.binding.ShopFragmentBinding

object ShopFragmentBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShopFragmentBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShopFragmentBinding {
        return ShopFragmentBinding.inflate(inflater, parent, attachToParent)
    }
}
