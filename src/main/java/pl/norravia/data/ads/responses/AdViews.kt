package pl.norravia.data.ads.responses

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How many times an ad was viewed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AdViews(@param:JsonProperty("count") val count: Int)
