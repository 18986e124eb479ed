/*
 * Holds conversation metadata, mapping the serialized key total_elements onto the totalElements
 * count.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ConversationsMetadata(
    @SerialName("total_elements") val totalElements: Int
)
