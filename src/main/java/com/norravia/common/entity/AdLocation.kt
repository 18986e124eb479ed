package com.norravia.common.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Where an ad is: its city (with region) and district.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AdLocation(
    @field:JsonProperty("city_name") val cityName: String = "",
    @field:JsonProperty("district_name") val districtName: String = ""
) : Serializable
