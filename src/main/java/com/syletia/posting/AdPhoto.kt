package com.syletia.posting

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails when width, height or link is absent.
 */
@Serializable
data class AdPhoto(val width: Int, val height: Int, val link: String) {
    /** A photo known by its link alone, which names its size as "{width}x{height}". */
    constructor(link: String) : this(0, 0, link)

    /** The link with the size wanted filled in. */
    fun getUrlFor(size: String): String = link.replace("{width}x{height}", size)
}
