/*
 * Shows an ad's photos in a ViewPager, with ad slots placed among them. onCreate reads the
 * arguments set by newInstance and builds the page list once: each photo URL, followed by every
 * gallery slot whose positions include that photo's 1-based number. The adapter turns a String
 * page into an ImageView and a Slot page into a Container. The counter counts photos only, up to
 * the current page. The options menu, added unless in preview, shows the observed state from
 * ObservedAdsCache and sends the ad to ObserveAdIntentService.
 */
package pl.velvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garletor.torg.R
import com.norravia.common.util.ImageLoader
import pl.norravia.adview.Container
import pl.velvolin.data.adverts.Slot
import pl.velvolin.data.openapi.Ad
import pl.velvolin.helpers.observed.ObservedAdsCache
import pl.velvolin.services.ObserveAdIntentService

/**
 * Photos of an ad, one a page, with the ad slots of the gallery after the photos they name; the
 * menu observes the ad (not in a preview).
 */
class AdGalleryFragment : Fragment() {
    private lateinit var ad: Ad
    /**
     * A mixed list of String photo URLs and Slot objects; the adapter and the counter tell them
     * apart by type.
     */
    private var pages: List<Any> = emptyList()
    private var photoCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        ad = args.getParcelable(AD)!!
        val urls = args.getStringArrayList(URLS).orEmpty()
        // Kept apart from pages.size so that the counter's total counts photos, not slots.
        photoCount = urls.size
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val slots = (args.getSerializable(CONFIG) as HashMap<String, List<Slot>>?)?.get(SLOTS_KEY).orEmpty()
        // Example: over three URLs, slot A with positions [1] and slot B with [3] give url0, A,
        // url1, url2, B. A slot with null positions or positions outside 1..n never shows, and a
        // slot listing two positions appears twice.
        pages = urls.flatMapIndexed { i, url -> listOf<Any>(url) + slots.filter { it.getPositions()?.contains(i + 1) == true } }
        setHasOptionsMenu(!args.getBoolean(PREVIEW))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_ad_gallery, container, false)
        val pager = root.requireViewById<ViewPager>(R.id.galleryPager)
        val counter = root.requireViewById<TextView>(R.id.galleryCounter)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // Each page's key object is the view itself, because instantiateItem returns the view
            // it added.
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(parent: ViewGroup, position: Int): Any {
                val page = pages[position]
                val view = if (page is Slot) {
                    Container(parent.context).also { page.renderInContainer(it, ad) }
                } else {
                    ImageView(parent.context).apply {
                        setImageResource(R.drawable.gallery_photo_placeholder)
                        val request = ImageLoader.get().load(page as String)
                        request.setContext(context)
                        request.into(this)
                    }
                }
                parent.addView(view)
                return view
            }
            override fun destroyItem(parent: ViewGroup, position: Int, item: Any) {
                parent.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showCounter(counter, position)
        })
        // Starts on the page holding the URL at the given photo position, and with duplicate URLs
        // the first match wins. If the position is out of range, getOrNull gives null, nothing
        // matches, and the -1 is raised to page 0.
        pager.currentItem = pages.indexOfFirst { it == requireArguments().getStringArrayList(URLS)?.getOrNull(requireArguments().getInt(POSITION)) }.coerceAtLeast(0)
        // Fills the counter for the starting page directly, so it does not depend on the listener
        // being called.
        showCounter(counter, pager.currentItem)
        return root
    }

    private fun showCounter(counter: TextView, position: Int) {
        // Counts photos up to and including this page, so a slot page repeats the number of the
        // photo before it. Example: pages url0, slotA, url1 at position 1 show photo 1 of 2.
        val photo = pages.take(position + 1).count { it is String }
        counter.text = getString(R.string.gallery_counter, photo, photoCount)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.gallery_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The cache, not the ad's own flag, decides the check mark. The result is stored on the
        // ad, which is the object the service receives later.
        ad.isObserved = ObservedAdsCache.isObserved(ad.id)
        menu.findItem(R.id.action_observe).isChecked = ad.isObserved
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_observe) {
            // The service gets the ad as it stands; the check mark changes only when the menu is
            // next prepared.
            ObserveAdIntentService.start(requireContext(), ad)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val URLS = "urls"
        private const val POSITION = "position"
        private const val CONFIG = "advert_config"
        private const val AD = "ad"
        private const val PREVIEW = "is_preview"
        private const val PHONES = "phones"
        private const val AD_POSITION = "ad_position"
        /**
         * Only the gallery's entry of the config map is read.
         */
        private const val SLOTS_KEY = Slot.SLOT_GALLERY

        /**
         * The config map goes in as a Serializable, so onCreate reads it back with an unchecked
         * cast. A null config leaves the gallery with photos only.
         */
        @JvmStatic
        fun newInstance(urls: ArrayList<String>, position: Int, advertConfig: HashMap<String, List<Slot>>?, ad: Ad,
                        isPreview: Boolean, phoneNumbersToAd: ArrayList<String>?, adPositionInAdList: Int) = AdGalleryFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(URLS, urls)
                putInt(POSITION, position)
                putSerializable(CONFIG, advertConfig)
                putParcelable(AD, ad)
                putBoolean(PREVIEW, isPreview)
                putStringArrayList(PHONES, phoneNumbersToAd)
                putInt(AD_POSITION, adPositionInAdList)
            }
        }
    }
}
