/*
 * Forwards every click to onSecondImageClick with the image view stored at construction and
 * ignores the clicked view.
 */
package pl.norravia.searchresult

import android.view.View
import android.widget.ImageView

internal class SecondImageClickListener(private val imageView: ImageView, private val fragment: SearchResultFragment) : View.OnClickListener {

	override fun onClick(view: View) {
		fragment.onSecondImageClick(imageView)
	}
}
