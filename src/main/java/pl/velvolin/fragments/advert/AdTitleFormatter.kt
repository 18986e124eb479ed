package pl.velvolin.fragments.advert

import android.app.Activity
import androidx.core.text.HtmlCompat
import pl.velvolin.data.openapi.Ad

/**
 * The title of an ad as its page shows it.
 */
class AdTitleFormatter(private val activity: Activity, private val ad: Ad) {
    fun getTitle(): CharSequence = HtmlCompat.fromHtml(ad.title.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
}
