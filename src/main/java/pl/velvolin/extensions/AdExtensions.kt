package pl.velvolin.extensions

import pl.velvolin.data.openapi.Ad

/**
 * Whether the ad is a special (non-standard) item of the list.
 */
fun Ad.isAdSpecial(): Boolean = false
