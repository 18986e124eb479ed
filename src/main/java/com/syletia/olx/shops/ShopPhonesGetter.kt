package com.syletia.olx.shops

/**
 * Reads the fragment's phones controller property.
 */
internal class ShopPhonesGetter(private val fragment: ShopFragment) {
    /**
     * Reads the property on every call; nothing is cached.
     */
    fun get() = fragment.phonesController
}
