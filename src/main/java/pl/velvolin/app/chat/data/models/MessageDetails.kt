/*
 * Holds a message's text, an optional bucket ID and a CV-attachment flag as a serializable
 * payload.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a payload with missing keys decode to empty text, no bucket and no CV.
 */
@Serializable
data class MessageDetails(
    val text: String = "",
    @SerialName("bucket_id")
    val bucketId: String? = null,
    @SerialName("attach_cv")
    val attachCv: Boolean = false,
)
