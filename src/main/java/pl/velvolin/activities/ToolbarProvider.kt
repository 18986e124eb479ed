package pl.velvolin.activities

import androidx.appcompat.widget.Toolbar

/**
 * Gives the activity's toolbar.
 */
interface ToolbarProvider {
    fun getToolbar(): Toolbar
}
