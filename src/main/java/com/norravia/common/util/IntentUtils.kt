/*
 * Builds intents that hand a web page or a shared link to other apps.
 */
package com.norravia.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Intents for other apps: a web page, sharing a link.
 */
object IntentUtils {
    @JvmStatic
    fun createUrlIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @JvmStatic
    fun createShareIntent(context: Context, name: String, url: String): Intent = createShareIntent(name, url)

    @JvmStatic
    fun createShareIntent(name: String, url: String): Intent {
        // For name Shop and link u, the subject is Shop and the text is Shop, a line break, then
        // u. The chooser is titled with the name too.
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, name)
            .putExtra(Intent.EXTRA_TEXT, "$name\n$url")
        return Intent.createChooser(send, name)
    }
}
