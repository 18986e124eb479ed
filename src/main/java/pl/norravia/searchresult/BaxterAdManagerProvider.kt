/*
 * Returns the given fragment's current baxterAdManager value each time it is invoked.
 */
package pl.norravia.searchresult

import com.naspers.advertising.baxterandroid.domain.manager.BaxterAdManager

internal class BaxterAdManagerProvider(private val fragment: SearchResultFragment) : () -> BaxterAdManager {
	override fun invoke(): BaxterAdManager = fragment.baxterAdManager
}
