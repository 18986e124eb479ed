package pl.velvolin.util.friendlylinks

import kotlinx.serialization.Serializable

/**
 * The search parameters a friendly link stands for.
 */
@Serializable
data class FriendlyLinksResult(val params: Map<String, String> = emptyMap())
