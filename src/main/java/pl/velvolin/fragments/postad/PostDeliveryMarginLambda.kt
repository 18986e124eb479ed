/*
 * Sets the bottom margin of the given layout params to the fragment's grid dimension resource,
 * converted to a pixel offset.
 */
package pl.velvolin.fragments.postad

import android.view.View
import android.view.ViewGroup

import com.garletor.torg.R

internal class PostDeliveryMarginLambda(private val postDeliveryView: View, private val descriptionView: View, private val fragment: PostAdFragment) : Function1<ViewGroup.MarginLayoutParams, Unit> {
	override operator fun invoke(receiver: ViewGroup.MarginLayoutParams) {
		receiver.bottomMargin = fragment.resources.getDimensionPixelOffset(R.dimen.olx_grid_16)
	}
}
