/*
 * Mutable property reference bound to a SearchResultFragment, whose get casts the receiver and
 * yields its currentItemIndex as Any.
 */
package pl.norravia.searchresult

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SaveStateIndexReference(
	boundReceiver: Any?,
	owner: Class<*>,
	name: String,
	signature: String,
	flags: Int
) : MutablePropertyReference0Impl(boundReceiver, owner, name, signature, flags) {
	override fun get(): Any = (receiver as SearchResultFragment).currentItemIndex
}
