package pl.velvolin.data.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import pl.velvolin.data.parameters.Range

class RangesDeserializer : JsonDeserializer<Range>() {
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): Range {
        val id2existingValues = HashMap<String, ArrayList<String>>()
        val colors = HashSet<String>()
        val known = HashSet<String>()

        jp.readValueAsTree<JsonNode>()
                .fields()
                .forEach {
                    val key = it.key
                    when {
                        key[0] == 'v' -> {
                            val existingValues =
                                    if (it.value.isArray) {
                                        val array = it.value
                                        var arrayAsList = ArrayList<String>()
                                        for (value: JsonNode? in array) {
                                            arrayAsList.add(value!!.asText())
                                        }
                                        arrayAsList
                                    } else {
                                        null
                                    }

                            // Non-array values are skipped
                            if (existingValues != null) {
                                val start = if (key.startsWith("_")) 2 else 1
                                val id = key.substring(start)
                                id2existingValues[id] = existingValues
                            }
                        }
                        key == "c" -> it.value.fields().forEach {
                            colors.add(it.key)
                        }
                        key == "k" -> it.value.fields().forEach {
                            known.add(it.key)
                        }
                    }
                }
        return Range(id2existingValues, known, colors)
    }
}
