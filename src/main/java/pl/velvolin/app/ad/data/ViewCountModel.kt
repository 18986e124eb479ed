package pl.velvolin.app.ad.data

/**
 * An ad's view count and its seller's status: online now, last seen, and how fast they answer.
 */
data class ViewCountModel(
    val viewCount: Int?,
    val isOnline: Boolean,
    val lastSeen: String?,
    val responseTime: String?
) {
    /** What to show instead of the online mark: the answer time, else when the offline seller was last seen. */
    val statusText: String?
        get() = responseTime ?: lastSeen?.takeIf { !isOnline }
}
