package pl.velvolin.helpers

import com.fasterxml.jackson.databind.JsonNode

/**
 * Text of JSON values.
 */
class JsonNodeHelper {
    companion object {
        /**
         * A value's text; an array gives its items' texts joined by commas, null gives null.
         */
        fun asText(node: JsonNode?): String? = when {
            node == null || node.isNull -> null
            node.isArray -> node.joinToString(",") { it.asText() }
            node.isObject -> node.toString()
            else -> node.asText()
        }
    }
}
