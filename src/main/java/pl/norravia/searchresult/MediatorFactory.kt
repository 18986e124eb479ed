/*
 * Creates a new AdsListMediator on each call; requireContext throws if the fragment is detached,
 * and ListItemTypeProvider reads listItemType only when it is invoked.
 */
package pl.norravia.searchresult

import pl.velvolin.app.adslist.recycler.mediator.livedata.AdsListMediator

internal class MediatorFactory(val fragment: SearchResultFragment) : () -> AdsListMediator {
	override fun invoke(): AdsListMediator {
		return AdsListMediator(fragment.requireContext(), fragment.adsListController, ListItemTypeProvider(this))
	}
}
