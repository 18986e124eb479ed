/*
 * Passes each scroll position change, with the new and old offsets, to at most one listener.
 */
package pl.norravia.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A scroll view that tells a listener when it scrolls.
 */
class NotifyingScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    interface OnScrollChangedListener {
        fun onScrollChanged(scrollView: ScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    private var listener: OnScrollChangedListener? = null

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    fun setOnScrollChangedListener(listener: OnScrollChangedListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base class handles the change before the listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
