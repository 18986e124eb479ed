/*
 * Models a salary ad parameter for kotlinx.serialization, where the serial name "salary"
 * identifies this subclass when AdParamResponse is decoded polymorphically. The nested value
 * carries the range, currency and flags.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("salary")
class SalaryAdParam(
    override val key: String,
    override val name: String?,
    override val value: SalaryValue
) : AdParamResponse() {
    /**
     * Getter-only with no backing field, so it is not serialized and always matches the serial
     * name.
     */
    override val type: String
        get() = "salary"

    @Serializable
    class SalaryValue(
        val from: String? = null,
        val to: String? = null,
        val type: String,
        val currency: String,
        @SerialName("converted_from") val convertedFrom: String? = null,
        @SerialName("converted_to") val convertedTo: String? = null,
        val arranged: Boolean,
        val gross: Boolean
    ) : AdParamResponse.AdParamValue() {
        /**
         * Keys reuse the JSON names, and null fields stay as entries, so a missing upper bound
         * gives "to" -> null.
         */
        override fun toHashMap(): HashMap<String, Any?> = hashMapOf(
            "from" to from,
            "to" to to,
            "type" to type,
            "currency" to currency,
            "converted_from" to convertedFrom,
            "converted_to" to convertedTo,
            "arranged" to arranged,
            "gross" to gross
        )
    }
}
