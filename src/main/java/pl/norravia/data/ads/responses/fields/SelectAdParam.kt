/*
 * Models an ad parameter whose value is a chosen key and its label, serialized polymorphically
 * under the "select" name.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(SelectAdParam.TYPE)
class SelectAdParam(
    override val key: String,
    override val name: String?,
    override val value: SelectValue
) : AdParamResponse() {
    companion object {
        const val TYPE = "select"
    }

    /**
     * Reuses the serial-name constant, so the reported type always matches the serialized
     * discriminator.
     */
    override val type: String
        get() = TYPE

    @Serializable
    class SelectValue(
        val key: String? = null,
        val label: String? = null
    ) : ParamValue() {
        /**
         * Both entries are always present, holding null when the value lacks them.
         */
        override fun toHashMap(): HashMap<String, Any?> = hashMapOf(
            "key" to key,
            "label" to label
        )
    }
}
