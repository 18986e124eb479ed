/*
 * Pairs the full region list with an optional list of popular location results, which is null when
 * absent.
 */
package pl.velvolin.data.net.responses

import pl.velvolin.data.location.LocationResult
import pl.velvolin.data.location.Region

data class RegionsResponse(
    val regions: List<Region>,
    val popular: List<LocationResult>? = null
)
