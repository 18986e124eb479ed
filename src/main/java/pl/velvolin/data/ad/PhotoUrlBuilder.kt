package pl.velvolin.data.ad

import pl.velvolin.data.Photo

/**
 * The addresses of ad photos in a size.
 */
object PhotoUrlBuilder {
    @JvmStatic
    fun getUrlsFor(photos: List<Photo>, size: String?): List<String> =
        photos.map { if (size == null) it.link else it.link.replace("{width}x{height}", size) }
}
