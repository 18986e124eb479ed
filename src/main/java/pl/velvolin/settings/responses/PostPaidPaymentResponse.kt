/*
 * Deserializes a post-paid limit and the amount used, each paired with an optional label.
 */
package pl.velvolin.settings.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PostPaidPaymentResponse {
    /**
     * Absent JSON keys keep these defaults: 0f or null.
     */
    @SerialName("limit")
    val limit: Float = 0f

    @SerialName("limit_label")
    val limitLabel: String? = null

    @SerialName("limit_used")
    val limitUsed: Float = 0f

    @SerialName("limit_used_label")
    val limitUsedLabel: String? = null
}
