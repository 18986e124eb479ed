package pl.norravia.data.ads.responses.fields

import kotlinx.serialization.Serializable

/**
 * An ad as the chat API sends it.
 */
@Serializable
class AdDataResponse(val id: String, val title: String? = null)
