package com.syletia.olx.jobs.utils

import com.norravia.common.entity.AdLocation

object AdLocationFormatter {
    /** The city (with its region) and the district, each empty when unknown. */
    fun getCityAndDistrict(location: AdLocation): Pair<String, String> =
        Pair(location.cityName, location.districtName)
}
