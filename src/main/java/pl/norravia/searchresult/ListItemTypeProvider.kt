/*
 * Reads listItemType from the factory's fragment on every invocation, not once.
 */
package pl.norravia.searchresult

import pl.velvolin.enums.ListItemType

internal class ListItemTypeProvider(private val factory: MediatorFactory) : () -> ListItemType {
	override fun invoke(): ListItemType = factory.fragment.listItemType
}
