/*
 * Models an ad parameter of type "checkboxes", decoded through kotlinx.serialization, whose value
 * holds a nullable list of keys and a label that can be flattened into a map.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("checkboxes")
class CheckboxesAdParam(
    override val key: String,
    override val name: String?,
    override val value: ListValue,
) : AdParamResponse() {
    override val type: String
        get() = "checkboxes"

    @Serializable
    class ListValue(
        val key: List<String?>? = null,
        val label: String? = null,
    ) : AdParamResponse.Base() {

        /**
         * Both entries are always present and hold null when key or label is absent.
         */
        override fun toHashMap(): HashMap<String, Any?> = hashMapOf(
            "key" to key,
            "label" to label
        )
    }
}
