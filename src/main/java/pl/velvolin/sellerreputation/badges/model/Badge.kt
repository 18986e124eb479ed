package pl.velvolin.sellerreputation.badges.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A badge a seller earned: its type and the label shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Badge(@param:JsonProperty("type") val type: String, @param:JsonProperty("label") val label: String)
