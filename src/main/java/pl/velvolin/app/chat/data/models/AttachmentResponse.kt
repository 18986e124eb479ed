/*
 * Kotlinx-serializable response that wraps a data object with an optional bucket_id.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AttachmentResponse(
    val data: Data
) {
    /**
     * A missing bucket_id decodes to null through the default value.
     */
    @Serializable
    class Data(
        @SerialName("bucket_id")
        val bucketId: String? = null
    )
}
