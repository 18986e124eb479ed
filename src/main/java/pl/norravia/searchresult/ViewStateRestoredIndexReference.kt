/*
 * Property reference that reads currentItemIndex in get after casting the bound receiver to
 * SearchResultFragment; any other receiver type throws ClassCastException.
 */
package pl.norravia.searchresult

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ViewStateRestoredIndexReference(
	boundReceiver: Any?,
	owner: Class<*>,
	name: String,
	signature: String,
	flags: Int
) : MutablePropertyReference0Impl(boundReceiver, owner, name, signature, flags) {
	override fun get(): Any = (receiver as SearchResultFragment).currentItemIndex
}
