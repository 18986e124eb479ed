/*
 * Shows one ad in the ad pager: the ad comes from bindAd or from the arguments of newInstance, is
 * saved in the instance state, and bindViews draws it once the view exists. Position, total and
 * the show-place flag stay in the arguments and are read at each bind. The page also keeps the
 * toolbar opacity set for it and applies it to the activity's toolbar.
 */
package pl.velvolin.app.ad.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.activities.ToolbarProvider
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.observed.ObservedAdsCache

/**
 * Page of one ad: its title, text, observed mark and, in a listing, its place in it.
 */
open class AdFragment : Fragment() {
    private var ad: Ad? = null
    private var fraction = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An ad given by bindAd before creation is kept; otherwise the saved state, holding any
        // updated ad, wins over the arguments.
        if (ad == null) ad = (savedInstanceState ?: arguments)?.getParcelable(AD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(AD, ad)
    }

    /** The observed mark follows the cache, which observing an ad updates. */
    fun refreshOnSwipe() {
        // Only the observed flag is updated from the cache; the rest of the ad stays as loaded.
        ad?.let { it.isObserved = ObservedAdsCache.isObserved(it.id) }
        bindViews()
    }

    fun isViewReady(): Boolean = view != null

    fun toolbarFraction(): Float = fraction

    /** How opaque the activity's toolbar is over this page, 0 to 1. */
    fun applyToolbarFraction(value: Float) {
        // The fraction is stored for toolbarFraction; the background is mutated so its alpha stays
        // off other drawables sharing its state, and 0.5 gives alpha 127.
        fraction = value
        (activity as? ToolbarProvider)?.getToolbar()?.background?.mutate()?.alpha = (value * 255).toInt()
    }

    fun bindAd(ad: Ad) {
        this.ad = ad
        bindViews()
    }

    private fun bindViews() {
        // Without a view or an ad nothing is drawn, so bindAd before the view exists only stores
        // the ad and onViewCreated draws it later.
        val root = view ?: return
        val shown = ad ?: return
        root.requireViewById<TextView>(R.id.adTitle).text = shown.title
        root.requireViewById<TextView>(R.id.adDescription).text = shown.description
        root.requireViewById<View>(R.id.adObserved).visibility = if (shown.isObserved) View.VISIBLE else View.GONE
        root.requireViewById<View>(R.id.adPromoted).visibility = if (shown.isPromoted) View.VISIBLE else View.GONE
        val place = root.requireViewById<TextView>(R.id.adPlace)
        val args = arguments
        if (args != null && args.getBoolean(SHOW_PLACE)) {
            // Position counts from 0, so position 0 of 40 shows as place 1 of 40.
            place.text = getString(R.string.ad_place, args.getInt(POSITION) + 1, args.getInt(TOTAL))
            place.visibility = View.VISIBLE
        } else {
            place.visibility = View.GONE
        }
    }

    companion object {
        private const val AD = "ad"
        private const val POSITION = "position"
        private const val TOTAL = "total"
        private const val SHOW_PLACE = "show_place"

        /** A page of a listing; its place in the listing is shown where [showPlace]. */
        fun newInstance(ad: Ad, position: Int, total: Int, showPlace: Boolean) = AdFragment().apply {
            arguments = Bundle().apply {
                putParcelable(AD, ad)
                putInt(POSITION, position)
                putInt(TOTAL, total)
                putBoolean(SHOW_PLACE, showPlace)
            }
        }
    }
}
