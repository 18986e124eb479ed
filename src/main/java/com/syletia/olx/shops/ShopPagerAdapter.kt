/*
 * Supplies the shop screen's pages: the ad list page is always present, and an about page is added
 * once non-empty details arrive. Both pages get the same owner id.
 */
package com.syletia.olx.shops

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.syletia.olx.shops.about.ShopAboutFragment
import com.syletia.olx.shops.list.ShopAdListFragment
import com.garletor.torg.R

class ShopPagerAdapter(private val ownerId: String, private val fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    private var sectionCount = 0

    override fun getItemCount() = sectionCount + 1

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ShopAdListFragment.newInstance(ownerId)
            else -> ShopAboutFragment.newInstance(ownerId)
        }
    }

    /**
     * This must map positions the same way createFragment does, so that each tab title matches its
     * page.
     */
    fun getPageTitle(position: Int): String {
        return when (position) {
            0 -> fragment.getString(R.string.shop_listing_all_items)
            else -> fragment.getString(R.string.about_us)
        }
    }

    fun updateDetails(sections: List<com.syletia.olx.shops.models.about.a>) {
        // For example, three sections set this to 1, giving two pages, while an empty list gives
        // one page.
        sectionCount = if (sections.isNotEmpty()) {
            1
        } else {
            0
        }
        // This makes ViewPager2 re-read the item count, so the about page appears or disappears.
        notifyDataSetChanged()
    }

    companion object {

    }
}
