package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A message to send: to the ad's owner for a first message, else into a conversation.
 */
@Serializable
class NewMessage(@SerialName("ad_id") val adId: String? = null, val message: MessageDetails)
