package pl.velvolin.adapters.adverts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import app.fragment.pager.SparseFragmentPagerAdapter
import pl.velvolin.app.ad.fragment.AdFragment
import pl.velvolin.data.openapi.Ad

/**
 * Pages of the ads, one AdFragment each.
 */
class AdsAdapter(fm: FragmentManager, private var ads: List<Ad>, private var totalCount: Int) :
    SparseFragmentPagerAdapter<Fragment>(fm) {

    private var swipeable = false
    private var openedFromCategories = false
    private var refreshed: Fragment? = null

    fun registeredFragments(): List<Fragment> = allFragments

    fun fragmentAt(position: Int): Fragment? = getFragment(position)

    /** A page shows its place in the listing only in a swipeable pager opened from a listing. */
    fun configure(swipeable: Boolean, openedFromCategories: Boolean) {
        this.swipeable = swipeable
        this.openedFromCategories = openedFromCategories
    }

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    fun updateAds(newAds: List<Ad>) {
        ads = newAds
        notifyDataSetChanged()
    }

    /** Makes the page at the position again from its ad. */
    fun refreshItem(position: Int) {
        refreshed = getFragment(position)
        notifyDataSetChanged()
        refreshed = null
    }

    override fun getItemPosition(item: Any): Int =
        if (item === refreshed) PagerAdapter.POSITION_NONE else PagerAdapter.POSITION_UNCHANGED

    override fun getCount(): Int = ads.size

    override fun getItem(position: Int): Fragment =
        AdFragment.newInstance(ads[position], position, totalCount, swipeable && openedFromCategories)
}
