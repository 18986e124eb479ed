package pl.velvolin.helpers

import androidx.core.text.HtmlCompat

object Helpers {
    /** The text with its HTML entities decoded and surrounding blanks removed. */
    @JvmStatic
    fun formatText(text: String?): String =
        if (text == null) "" else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
