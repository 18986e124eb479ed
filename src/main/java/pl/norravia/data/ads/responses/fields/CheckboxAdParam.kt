/*
 * Models an ad parameter serialized under the name "checkbox", whose value carries an optional key
 * and label that can be flattened into a map.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("checkbox")
class CheckboxAdParam(
    override val key: String,
    override val name: String?,
    override val value: CheckboxValue
) : AdParamResponse(){
    /**
     * Reports "checkbox", the serial name used to pick this subclass.
     */
    override val type: String
        get() = "checkbox"

    @Serializable
    class CheckboxValue(val key: String? = null, val label: String? = null) : AdParamResponse.AdParamValue(){
        /**
         * Both entries are always put in the map, so a missing key or label shows up as a null
         * value rather than an absent entry.
         */
        override fun toHashMap(): HashMap<String, Any?> {
            return hashMapOf("key" to key, "label" to label)
        }
    }
}
