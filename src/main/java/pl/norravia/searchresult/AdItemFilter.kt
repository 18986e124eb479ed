/*
 * Predicate that keeps only list items that are instances of Ad.
 */
package pl.norravia.searchresult

import pl.velvolin.data.AdListItem
import pl.velvolin.data.openapi.Ad

internal object AdItemFilter : (AdListItem) -> Boolean {
	override fun invoke(o: AdListItem): Boolean = o is Ad
}
