package pl.velvolin.activities

import androidx.appcompat.widget.Toolbar

/**
 * An activity whose toolbar its fragments fade as they scroll.
 */
interface ToolbarHolder {
    val toolbar: Toolbar
}
