/*
 * Registers a scroll listener at construction that maps the scroll offset to an alpha from 0 to 1
 * and applies it to the toolbar's background and title. While locked, scrolling leaves the alpha
 * alone, but callers can still set it directly.
 */
package pl.velvolin.fragments.myaccount

import android.content.Context
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import pl.norravia.android.views.NotifyingScrollView

/**
 * Fades the toolbar in as the content scrolls up, unless it is locked at its current alpha.
 */
class ToolbarScrollAnimator(scrollView: NotifyingScrollView, private val toolbar: Toolbar, context: Context) {
    /**
     * This is 200dp in pixels. At density 2, for example, the toolbar is half opaque at 200px of
     * scroll and fully opaque from 400px.
     */
    private val fadeDistance = 200 * context.resources.displayMetrics.density
    private var alpha = 0f
    private var locked = false

    init {
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            if (!locked) setAlpha((scrollView.scrollY / fadeDistance).coerceIn(0f, 1f))
        }
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
        toolbar.background?.mutate()?.alpha = (alpha * 255).toInt()
        toolbar.titleTextView()?.alpha = alpha
    }

    fun getAlpha(): Float = alpha

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun updateMenuAlpha(menu: Menu, alpha: Float) {
        for (i in 0 until menu.size()) {
            // Icons never drop below 128 of 255, so menu items stay visible over a clear toolbar.
            menu.getItem(i).icon?.mutate()?.alpha = (alpha * 255).toInt().coerceAtLeast(MIN_MENU_ALPHA)
        }
    }

    private fun Toolbar.titleTextView() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is android.widget.TextView }

    companion object {
        private const val MIN_MENU_ALPHA = 128
    }
}
