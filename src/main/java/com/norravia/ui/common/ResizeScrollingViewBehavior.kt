/*
 * Lays out a scrolling view below an AppBarLayout in a CoordinatorLayout and keeps its height
 * matched to the space the app bar leaves, resizing the view as the app bar offset changes.
 */
package com.norravia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class ResizeScrollingViewBehavior(context: Context, attrs: AttributeSet? = null) :
    AppBarLayout.ScrollingViewBehavior(context, attrs) {
    private var listenerAttached: Boolean = false
    private var lastOffset = 0

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int,
    ): Boolean {
        // Throws NoSuchElementException if the child has no AppBarLayout dependency.
        val appBar = parent.getDependencies(child).filterIsInstance<AppBarLayout>().first()
        // Attached only once per behavior instance, to the first app bar seen here.
        if (!listenerAttached) {
            // Resizes the child by the change of the app bar offset so it keeps filling the visible area
            appBar.addOnOffsetChangedListener(AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> { _, offset ->
                val offsetDelta = offset - lastOffset
                lastOffset = offset
                val width = child.measuredWidth
                // The offset is 0 when expanded and turns negative as the bar collapses, so going
                // from 0 to -50 gives a delta of -50 and the child grows by 50.
                val height = child.measuredHeight - offsetDelta
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
                )
                child.layout(child.left, child.top, child.right, child.bottom - offsetDelta)
            })
            listenerAttached = true
        }
        super.onMeasureChild(
            parent,
            child,
            parentWidthMeasureSpec,
            widthUsed,
            parentHeightMeasureSpec,
            heightUsed + appBar.totalScrollRange + lastOffset,
        );
        // Returning true tells CoordinatorLayout that the child has been measured here.
        return true
    }
}
