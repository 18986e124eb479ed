/*
 * Its get casts the bound receiver to SearchResultFragment and returns currentItemIndex, as the
 * sibling index references also do.
 */
package pl.norravia.searchresult

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LastVisibleItemIndexReference(
	boundReceiver: Any?,
	owner: Class<*>,
	name: String,
	signature: String,
	flags: Int
) : MutablePropertyReference0Impl(boundReceiver, owner, name, signature, flags) {
	override fun get(): Any = (receiver as SearchResultFragment).currentItemIndex
}
