/*
 * Models an ad's price parameter as a serializable AdParamResponse subtype, whose nested value
 * holds the price fields and can turn them into a map.
 */
package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("price")
class PriceAdParam(
    override val key: String,
    override val name: String?,
    override val value: PriceValue
) : AdParamResponse() {

    /**
     * A getter with no backing field, so it is not serialized; it returns the same "price" as the
     * serial name.
     */
    override val type: String
        get() = "price"

    /**
     * The four converted and previous fields default to null, so JSON without them still decodes.
     */
    @Serializable
    class PriceValue(
        val value: String,
        val type: String,
        val arranged: Boolean,
        val currency: String,
        val negotiable: Boolean,
        @SerialName("converted_value")
        val convertedValue: String? = null,
        @SerialName("previous_value")
        val previousValue: String? = null,
        @SerialName("converted_previous_value")
        val convertedPreviousValue: String? = null,
        @SerialName("converted_currency")
        val convertedCurrency: String? = null
    ) : AdParamResponse.AdParamValue() {
        /**
         * Keys match the serial names rather than the property names, and null optional fields
         * stay in the map as null entries instead of being dropped.
         */
        override fun toHashMap(): HashMap<String, Any?> = hashMapOf(
            "value" to value,
            "type" to type,
            "arranged" to arranged,
            "currency" to currency,
            "negotiable" to negotiable,
            "converted_value" to convertedValue,
            "previous_value" to previousValue,
            "converted_previous_value" to convertedPreviousValue,
            "converted_currency" to convertedCurrency
        )
    }

}
