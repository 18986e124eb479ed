package pl.velvolin.data.openapi

import android.content.Context
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A parameter of an ad: its key and name, the label of its value, whether listings show it and
 * whether it is a checkbox.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AdParam(
    @param:JsonProperty("key") val key: String,
    @param:JsonProperty("name") val name: String?,
    @param:JsonProperty("label") val label: String?,
    @param:JsonProperty("type") val type: String?,
    @param:JsonProperty("listable") val isListable: Boolean,
    @param:JsonProperty("value") private val valueParam: ValueParam
) : Serializable {
    val isCheckbox: Boolean
        get() = type == "checkbox"

    fun getValueParam(): ValueParam = valueParam

    /** The raw value and its label; the short label is what a tag shows. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ValueParam(
        @param:JsonProperty("key") val value: String,
        @param:JsonProperty("label") private val label: String?
    ) : Serializable {
        fun getShortFormattedLabel(context: Context): String = label ?: value
    }
}
