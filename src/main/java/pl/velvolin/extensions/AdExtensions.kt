package pl.velvolin.extensions

import pl.velvolin.data.openapi.Ad

/**
 * Whether the ad is a special (promoted) item of the list, shown on a page of its own kind.
 */
fun Ad.isAdSpecial(): Boolean = isPromoted
