/*
 * Serializable response whose body entries each carry an unread count, read from the JSON key
 * "unread".
 */
package com.norravia.common.misc.sellerreputation.reviews

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewUnreadCountResponse(val body: List<Content>) {
    @Serializable
    data class Content(@SerialName("unread") val count: Int)
}
