package com.syletia.olx.jobs.details

import com.norravia.common.entity.AdLocation
import pl.velvolin.data.openapi.Ad

/**
 * Shows a part of an ad's details in its views.
 */
abstract class AdDetailsBinder {
    abstract fun bind(ad: Ad)
}

/** The city (with its region) and the district of a location, each empty when unknown. */
fun getLocationParts(location: AdLocation): Pair<String, String> = Pair(location.cityName, location.districtName)
