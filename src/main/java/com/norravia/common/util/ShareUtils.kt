package com.norravia.common.util

import android.content.Intent

/** Sharing a named link with other apps. */
object ShareUtils {
    fun createShareIntent(name: String?, url: String?): Intent = IntentUtils.createShareIntent(name.orEmpty(), url.orEmpty())
}
