/*
 * Passes each received list to the pager adapter, which only checks whether it is empty.
 */
package com.syletia.olx.shops

internal class PagerDetailsUpdater(private val adapter: ShopPagerAdapter) :
    (List<com.syletia.olx.shops.models.about.a>) -> Unit {

    override fun invoke(p1: List<com.syletia.olx.shops.models.about.a>) {
        adapter.updateDetails(p1)
    }
}
