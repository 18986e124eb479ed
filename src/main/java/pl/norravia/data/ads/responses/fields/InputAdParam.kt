/*
 * Models an ad parameter of the "input" kind, whose value holds an optional key and label.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("input")
class InputAdParam(override val key: String, override val name: String?,
                   override val value: InputValue) : AdParamResponse() {
    override val type: String
        get() = "input"

    @Serializable
    class InputValue(val key: String? = null, val label: String? = null) : AdParamResponse.ParamValue() {
        /**
         * Both entries are always present, even when null.
         */
        override fun toHashMap(): HashMap<String, Any?> =
                hashMapOf("key" to key, "label" to label)
    }

}
