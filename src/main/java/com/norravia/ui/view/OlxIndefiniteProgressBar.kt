package com.norravia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A thin bar showing that something is going on, for as long as it is visible. */
class OlxIndefiniteProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        isIndeterminate = true
    }
}
