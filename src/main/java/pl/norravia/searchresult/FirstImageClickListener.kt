/*
 * On any click, passes the image view given to the constructor, not the clicked view, to
 * onFirstImageClick.
 */
package pl.norravia.searchresult

import android.view.View
import android.widget.ImageView

internal class FirstImageClickListener(private val imageView: ImageView, private val fragment: SearchResultFragment) : View.OnClickListener {

	override fun onClick(view: View) {
		fragment.onFirstImageClick(imageView)
	}
}
