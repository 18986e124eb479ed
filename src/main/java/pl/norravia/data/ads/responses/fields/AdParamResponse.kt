package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.Serializable

/**
 * A parameter of an ad; the JSON "type" picks the subclass.
 */
@Serializable
sealed class AdParamResponse {
    abstract val key: String
    abstract val name: String?
    abstract val value: AdParamValue
    abstract val type: String

    abstract class AdParamValue {
        abstract fun toHashMap(): HashMap<String, Any?>
    }

    abstract class Base : AdParamValue()

    abstract class ParamValue : AdParamValue()
}
