/*
 * Template for a converter: convert walks the fields in the map's iteration order, asks
 * shouldIncludeField about each, and sends each kept field to one of three subclass hooks, which
 * all write into one shared map.
 */
package pl.velvolin.helpers.params

import pl.velvolin.data.fields.openapi.ApiParameterField
import pl.velvolin.data.fields.openapi.RangeApiParameterField
import pl.velvolin.data.fields.openapi.ValueApiParameterField

/**
 * Turns parameter fields into the request parameters of a search: each field that is included
 * adds its keys and values by its kind.
 */
abstract class ParameterConverter(protected val keyFormatter: ParameterKeyFormatter) {

    fun convert(fields: Map<String, ApiParameterField>): Map<String, String> {
        // Keeps keys in the order the hooks add them, and when a later field writes a key that is
        // already there, its value replaces the earlier one.
        val parameters = LinkedHashMap<String, String>()
        for (field in fields.values) {
            if (!shouldIncludeField(fields, field)) continue
            // The range check comes first, so a field that matches both kinds is treated as a
            // range.
            when (field) {
                is RangeApiParameterField -> addRangeParameters(field, parameters)
                is ValueApiParameterField -> addValueParameters(field, parameters)
                else -> addFieldParameter(field, parameters)
            }
        }
        return parameters
    }

    protected abstract fun addFieldParameter(field: ApiParameterField, parameters: MutableMap<String, String>)

    protected abstract fun addRangeParameters(field: RangeApiParameterField, parameters: MutableMap<String, String>)

    protected abstract fun addValueParameters(field: ValueApiParameterField, parameters: MutableMap<String, String>)

    /**
     * Receives the whole map so that a subclass can decide by looking at other fields; by default
     * every field is kept.
     */
    protected open fun shouldIncludeField(allFields: Map<String, ApiParameterField>, field: ApiParameterField) = true
}
