/*
 * Builds a context whose night mode follows a color: colors with luminance below 0.5 get night
 * mode and lighter ones day mode, wrapped in a fixed theme.
 */
package com.norravia.ui.common

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.graphics.ColorUtils
import com.garletor.torg.R

internal object ThemeContextFactory {
    fun createThemedContext(context: Context, color: Int): Context {
        val uiMode: Int = if (ColorUtils.calculateLuminance(color) < 0.5) {
            Configuration.UI_MODE_NIGHT_YES
        } else {
            Configuration.UI_MODE_NIGHT_NO
        }

        val oldConfiguration: Configuration = context.resources.configuration

        val configuration = Configuration(oldConfiguration).apply {
            // Only the night bits are replaced; other uiMode bits such as the device type are
            // kept.
            this.uiMode = uiMode or (oldConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        }

        val configurationContext = context.createConfigurationContext(configuration)

        return ContextThemeWrapper(configurationContext, R.style.ContextTheme)
    }
}
