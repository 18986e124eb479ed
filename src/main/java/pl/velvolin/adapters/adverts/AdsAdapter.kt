package pl.velvolin.adapters.adverts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.fragment.pager.SparseFragmentPagerAdapter
import pl.velvolin.app.ad.fragment.AdFragment
import pl.velvolin.data.openapi.Ad

/**
 * Pages of the ads, one AdFragment each.
 */
class AdsAdapter(fm: FragmentManager, private var ads: List<Ad>, private var totalCount: Int) :
    SparseFragmentPagerAdapter<Fragment>(fm) {

    fun registeredFragments(): List<Fragment> = allFragments

    fun fragmentAt(position: Int): Fragment? = getFragment(position)

    fun configure(swipeable: Boolean, openedFromCategories: Boolean) {
    }

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    fun updateAds(newAds: List<Ad>) {
        ads = newAds
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        notifyDataSetChanged()
    }

    override fun getCount(): Int = ads.size

    override fun getItem(position: Int): Fragment = AdFragment().also { it.bindAd(ads[position]) }
}
