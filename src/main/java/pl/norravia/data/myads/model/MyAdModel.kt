package pl.norravia.data.myads.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An own ad with the actions its owner may take on it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MyAdModel(@param:JsonProperty("actions") private val actions: List<ActionDefinition>) {
    fun getActions(): List<ActionDefinition> = actions

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ActionDefinition(
        @param:JsonProperty("type") val type: String,
        @param:JsonProperty("label") val label: String
    )
}
