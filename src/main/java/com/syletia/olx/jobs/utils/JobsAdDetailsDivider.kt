/*
 * A thin grey divider view. Both constructors set the background, and margin layout params
 * assigned to it get their height forced to the olx_grid_1 dimension.
 */
package com.syletia.olx.jobs.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.garletor.torg.R

class JobsAdDetailsDivider : View {

    constructor(context: Context) : super(context) {
        applyBackground()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyBackground()
    }

    /**
     * Params that are not MarginLayoutParams pass through with their own height.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        (params as? ViewGroup.MarginLayoutParams)
            ?.apply { this.height = resources.getDimensionPixelSize(R.dimen.olx_grid_1) }
        super.setLayoutParams(params)
    }

    private fun applyBackground() {
        setBackgroundResource(R.color.olx_grey2_opaque)
    }
}
