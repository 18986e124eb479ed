/*
 * Serializable response whose body lists entries, each holding a show flag.
 */
package com.norravia.common.misc.sellerreputation.reviews

import kotlinx.serialization.Serializable

@Serializable
data class ReviewShowResponse(val body: List<Content>) {
    @Serializable
    data class Content(val show: Boolean)
}
