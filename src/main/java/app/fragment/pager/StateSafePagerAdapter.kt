/*
 * Pager adapter whose saved state keeps the base bundle but sets the array under the "states" key
 * to null, so per-page fragment states are not written out.
 */
package app.fragment.pager

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class StateSafePagerAdapter(
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, 0) {

    override fun saveState(): Parcelable? {
        var bundle: Parcelable? = super.saveState()
        if (bundle is Bundle) {
            if (bundle.containsKey("states")) {
                (bundle as Bundle).putParcelableArray("states", null)
            }
        }
        return bundle
    }
}
