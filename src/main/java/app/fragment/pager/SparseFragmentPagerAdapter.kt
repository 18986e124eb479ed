/*
 * Pager adapter that records each page fragment by position as the base adapter creates it and
 * drops it when the page is destroyed, so callers can look up pages that are still live.
 */
package app.fragment.pager

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.norravia.android.util.SparseArrayUtils

abstract class SparseFragmentPagerAdapter<T : Fragment>(
    fm: FragmentManager
) : StateSafePagerAdapter(fm) {

    private val fragments = SparseArray<T>()

    val allFragments: List<T>
        get() = SparseArrayUtils.toList(fragments)

    fun getFragment(position: Int): T? {
        return fragments[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): T {
        val fragment = super.instantiateItem(container, position) as T
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The entry is removed before the base call, so lookups stop returning a fragment that is
        // being torn down.
        fragments.remove(position)
        super.destroyItem(container, position, item)
    }

    fun putFragment(fragment: T, position: Int) {
        fragments.put(position, fragment)
    }
}
