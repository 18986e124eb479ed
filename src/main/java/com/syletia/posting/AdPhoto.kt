package com.syletia.posting

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails when width, height or link is absent.
 */
@Serializable
data class AdPhoto(val width: Int, val height: Int, val link: String)
