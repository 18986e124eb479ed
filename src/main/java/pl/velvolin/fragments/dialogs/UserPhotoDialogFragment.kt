/*
 * Shows the URL given to newInstance in a plain ImageView that is the dialog's whole content. The
 * URL is kept in the arguments bundle, so a recreated dialog loads it again.
 */
package pl.velvolin.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.norravia.common.util.ImageLoader

/** A user's photo, large; a tap closes it. */
class UserPhotoDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply {
            // Keeps the image's aspect ratio when the view resizes to fit it.
            adjustViewBounds = true
            setOnClickListener { dismiss() }
            ImageLoader.load(requireArguments().getString(PHOTO_URL)).into(this)
        }

    companion object {
        private const val PHOTO_URL = "photo_url"

        fun newInstance(photoUrl: String) = UserPhotoDialogFragment().apply { arguments = bundleOf(PHOTO_URL to photoUrl) }
    }
}
