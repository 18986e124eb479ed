package pl.velvolin.data.category.cmt.model

import kotlinx.serialization.Serializable
import pl.velvolin.util.friendlylinks.FriendlyLinksResult

/**
 * A promoted category: its link, whether the link leads out of the app, and the search the link
 * resolves to.
 */
@Serializable
data class PromoCategory(
    val linkUrl: String,
    val isExternal: Boolean = false,
    val friendlyLinksResult: FriendlyLinksResult? = null
)
