package com.norravia.ui.common

import android.content.Context
import android.content.res.Configuration

/** Dark theme is on where the configuration asks for night mode. */
object DarkTheme {
    fun isEnabled(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
