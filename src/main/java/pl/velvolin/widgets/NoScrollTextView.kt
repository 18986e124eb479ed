package pl.velvolin.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view inside a scroll view: it grows with its text instead of scrolling it.
 */
class NoScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Links make the text scrollable; it stays at its start so the page scrolls instead. */
    override fun scrollTo(x: Int, y: Int) = super.scrollTo(0, 0)
}
