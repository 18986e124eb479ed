package pl.velvolin.helpers.params

import pl.velvolin.data.fields.openapi.ApiParameterField

/** Request keys under a prefix: "prefix[key]", or the bare key when the prefix is empty. */
class ParameterKeyFormatter(private val prefix: String) {

    fun formatKey(key: String) = if (prefix.isEmpty()) key else "$prefix[$key]"

    fun formatFieldKey(field: ApiParameterField) = formatKey(field.key)

    fun formatIndexedKey(field: ApiParameterField, index: String) = formatFieldKey(field) + "[$index]"
}
