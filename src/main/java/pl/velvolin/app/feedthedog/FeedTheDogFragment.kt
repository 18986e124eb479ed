/*
 * Inflates one button. Its content description is the title argument, and a tap opens the url
 * argument in any app that handles ACTION_VIEW, with the id added as a donate query parameter. The
 * arguments must be set through newInstance.
 */
package pl.velvolin.app.feedthedog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garletor.torg.R

/**
 * The "feed the dog" button on the ads of the charity's user: it opens the ad's page to donate.
 */
class FeedTheDogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val button = inflater.inflate(R.layout.feed_the_dog_button, container, false) as Button
        val args = requireArguments()
        button.contentDescription = args.getString("title")
        button.setOnClickListener {
            // A null url makes the tap do nothing. For example, page?a=1 with id 7 becomes
            // page?a=1&donate=7.
            val url = args.getString("url") ?: return@setOnClickListener
            val uri = Uri.parse(url).buildUpon().appendQueryParameter("donate", args.getString("id")).build()
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        return button
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String, title: String?, url: String?) = FeedTheDogFragment().apply {
            arguments = bundleOf("id" to id, "title" to title, "url" to url)
        }
    }
}
