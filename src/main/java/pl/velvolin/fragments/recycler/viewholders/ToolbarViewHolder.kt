/*
 * Holds the toolbar's title text view, found once by id. bindTitle and setTitle both just set its
 * text.
 */
package pl.velvolin.fragments.recycler.viewholders

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.garletor.torg.R

/** The title of a screen's own toolbar. */
class ToolbarViewHolder(toolbar: Toolbar) {
    private val title: TextView = toolbar.findViewById(R.id.toolbar_title)

    fun bindTitle(text: String) = setTitle(text)

    fun setTitle(text: String) {
        title.text = text
    }
}
