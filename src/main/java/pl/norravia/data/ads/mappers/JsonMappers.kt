/*
 * Converts a kotlinx JSON object into nested maps, lists, strings, booleans, longs, doubles and
 * nulls, recursing through objects and arrays.
 */
package pl.norravia.data.ads.mappers

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Turns JSON trees into plain Kotlin values.
 */
object JsonMappers {
    fun toMap(json: JsonObject): Map<String, Any?> = json.mapValues { toValue(it.value) }

    /**
     * JsonNull is itself a JsonPrimitive, so it must be tested first. Unquoted primitives are
     * tried as boolean, then long, then double: 3 becomes 3L and 2.5 stays 2.5.
     */
    private fun toValue(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> toMap(element)
        is JsonArray -> element.map { toValue(it) }
        is JsonPrimitive -> if (element.isString) element.content
            else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
    }
}
