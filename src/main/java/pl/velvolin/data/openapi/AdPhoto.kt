package pl.velvolin.data.openapi

/** An ad photo whose URL names its size as "{width}x{height}", filled in for the size wanted. */
class AdPhoto(private val url: String) {
    fun getUrlFor(size: String): String = url.replace("{width}x{height}", size)
}
