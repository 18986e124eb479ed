/*
 * Serializable holder of value data. It has a mutable string map, which keeps insertion order by
 * default, a key list, and optional string-keyed lookup maps.
 */
package pl.velvolin.data.parameters

import java.io.Serializable

class ValueValues(
    @JvmField
    var vals: MutableMap<String, String> = LinkedHashMap(),
    @JvmField
    var keys: List<String> = emptyList(),
    val icons: Map<String, List<String>>? = null,
    val forParents: Map<String, List<String>> = emptyMap(),
    val extraValues: Map<String, Map<String, String>> = emptyMap()
) : Serializable {

    companion object {
        /**
         * A fixed serialVersionUID keeps streams written earlier readable after compatible changes
         * to the class.
         */
        private const val serialVersionUID = -8271525908932599562L
    }
}
