/*
 * Returns the fragment's parameterFields map each time get is called.
 */
package pl.velvolin.fragments.postad

import com.syletia.posting.ParameterField

internal class ParameterFieldsReference(private val receiver: PostAdFragment) {
	fun get(): MutableMap<String, ParameterField> = receiver.parameterFields
}
