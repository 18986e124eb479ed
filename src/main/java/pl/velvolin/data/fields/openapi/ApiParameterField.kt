package pl.velvolin.data.fields.openapi

import pl.velvolin.data.openapi.parameters.enums.ParameterType
import java.io.Serializable

/**
 * A search parameter of the REST API: its key, its value, and whether its key is sent in the
 * formatted (global) form.
 */
open class ApiParameterField(val key: String, var value: String? = null, val global: Boolean = false) : Serializable

/** The category parameter. */
class CategoryApiParameterField(key: String, value: String?) : ApiParameterField(key, value)

/** The currency parameter, sent only while it is shown. */
class CurrencyApiParameterField(key: String, value: String?, val visible: Boolean) : ApiParameterField(key, value)

/** A parameter with bounds ("from", "to") as its values. */
class RangeApiParameterField(key: String, val hashMapValue: HashMap<String, String?> = HashMap()) : ApiParameterField(key)

/** A parameter of chosen options: one, or several when multiselect. */
class ValueApiParameterField(
    key: String,
    value: String?,
    val type: ParameterType?,
    val isMultiselect: Boolean,
    val values: List<String>
) : ApiParameterField(key, value)
