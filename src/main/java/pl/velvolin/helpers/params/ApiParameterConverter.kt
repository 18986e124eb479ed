/*
 * Builds a flat map of request parameters from API parameter fields, using the inherited
 * keyFormatter for most keys. shouldIncludeField decides whether a field is used at all, and the
 * add methods write only non-empty values, so null or empty values never create keys.
 */
package pl.velvolin.helpers.params

import pl.velvolin.data.fields.openapi.ApiParameterField
import pl.velvolin.data.fields.openapi.CategoryApiParameterField
import pl.velvolin.data.fields.openapi.CurrencyApiParameterField
import pl.velvolin.data.fields.openapi.RangeApiParameterField
import pl.velvolin.data.fields.openapi.ValueApiParameterField
import pl.velvolin.data.openapi.parameters.enums.ParameterType

/**
 * [ParameterConverter] implementation for API parameter fields.
 */
object ApiParameterConverter : ParameterConverter(ParameterKeyFormatter("")) {

    override fun addFieldParameter(field: ApiParameterField, parameters: MutableMap<String, String>) {
        val value = field.value
        // Global fields get their key from keyFormatter, and all other fields keep their plain
        // key.
        if (value != null && value.isNotEmpty()) {
            if (field.global) {
                parameters[keyFormatter.formatFieldKey(field)] = value
            } else {
                parameters[field.key] = value
            }
        }
    }

    override fun addRangeParameters(field: RangeApiParameterField, parameters: MutableMap<String, String>) {
        for (key in field.hashMapValue.entries) {
            val value = key.value
            if (value != null && value.isNotEmpty()) {
                // Each range entry becomes its own parameter: a field keyed price with an entry
                // from gives price:from before formatting. Spaces are removed from the value, so 1
                // 000 is stored as 1000.
                val rangeKey = field.key + ":" + key.key
                parameters[keyFormatter.formatKey(rangeKey)] = value.replace(" ", "")
            }
        }
    }

    override fun addValueParameters(field: ValueApiParameterField, parameters: MutableMap<String, String>) {
        val key = field.key
        val value = field.value
        // The currency key is matched by name before any type check and is stored under its
        // unformatted key.
        if ("currency" == key) {
            if (value != null && value.isNotEmpty()) {
                parameters[key] = value
            }
        } else if (ParameterType.CHECKBOX == field.type) {
            if (value != null && value.isNotEmpty()) {
                parameters[keyFormatter.formatFieldKey(field)] = value
            }
        } else if (!field.isMultiselect) {
            val options = field.values
            if (!options.isEmpty() && options[0].isNotEmpty()) {
                parameters[keyFormatter.formatFieldKey(field)] = options[0]
            }
        } else {
            // The index advances only on non-empty options, so values a, empty, b produce indexes
            // 0 and 1 with no gap.
            var i = 0
            for (opt in field.values) {
                if (opt.isNotEmpty()) {
                    val arrayKey = keyFormatter.formatIndexedKey(field, i.toString())
                    parameters[arrayKey] = opt
                    i++
                }
            }
        }
    }

    override fun shouldIncludeField(allFields: Map<String, ApiParameterField>, field: ApiParameterField): Boolean {
        val cityField = allFields["city_id"]
        // A distance field is left out when a city_id field exists and its value is null or empty.
        val hasCityField = cityField != null && cityField.value.isNullOrEmpty()
        if (hasCityField && field.key == "distance") {
            return false
        }

        // A category field whose value is 0 is left out.
        if (field is CategoryApiParameterField && "0" == field.value) {
            return false
        }

        if (field is CurrencyApiParameterField) {
            if (!field.visible) {
                return false
            }
        }

        // When filter_float_price has a value, filter_enum_price is left out.
        val priceField = allFields["filter_float_price"]
        val hasPriceFilter = priceField != null && !priceField.value.isNullOrEmpty()
        if (hasPriceFilter && field.key == "filter_enum_price") {
            return false
        }

        return true
    }

    /**
     * Creates parameters holding the category and city ids
     */
    fun createBaseParameters(categoryId: String, cityId: Int): MutableMap<String, String> {
        // Each call returns a new map holding just these two entries, with cityId in decimal form.
        val parameters = HashMap<String, String>()

        parameters["category_id"] = categoryId
        parameters["city_id"] = Integer.toString(cityId)

        return parameters
    }
}
